// Stand-in for Google Analytics for Firebase's (play-services-measurement) trigger URI registrar, as the unreached TaskHandler code uses it: declaration only.
package com.google.android.gms.measurement.internal;

import java.util.Queue;

public class TriggerRegistrar {
    public Object measurement;
    public boolean busy, waitingForBackground;
    public int retryCount;
    public RetryTask retryTask;

    public void resetState() {
    }

    public Queue<TriggerRequest> pendingTriggers() {
        return null;
    }

    public void scheduleNext() {
    }
}

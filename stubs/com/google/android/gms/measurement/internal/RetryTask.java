// Stand-in for Google Analytics for Firebase's (play-services-measurement) delayed retry, as the unreached TaskHandler code uses it: declaration only.
package com.google.android.gms.measurement.internal;

public class RetryTask {
    public RetryTask(TriggerRegistrar registrar, MeasurementService service, int kind) {
    }

    public void schedule(long delayMillis) {
    }
}

// Stand-in for Google Analytics for Firebase's (play-services-measurement) worker task, as the unreached kinds of DispatchingReceiver use it: declaration only.
package com.google.android.gms.measurement.internal;

public final class MeasurementRunnable implements Runnable {
    public MeasurementRunnable(Object owner, int kind) {
    }

    @Override
    public void run() {
    }
}

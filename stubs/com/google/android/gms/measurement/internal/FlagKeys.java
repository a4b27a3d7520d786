// Stand-in for Google Analytics for Firebase's (play-services-measurement) flag keys, as the unreached kinds of DispatchingReceiver use it: declaration only.
package com.google.android.gms.measurement.internal;

public final class FlagKeys {
    public static final Object triggerNotifications = new Object();
}

// Stand-in for Google Analytics for Firebase's (play-services-measurement) trigger flags, as the unreached TaskHandler code uses it: declaration only.
package com.google.android.gms.measurement.internal;

public final class TriggerFlags {
    public static final Flag REGISTER_RETRY = new Flag(), MAX_RETRY = new Flag();

    public static class Flag {
        public Object get(String appId) {
            return null;
        }
    }
}

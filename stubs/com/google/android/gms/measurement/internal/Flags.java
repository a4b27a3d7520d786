// Stand-in for Google Analytics for Firebase's (play-services-measurement) flag config, as the unreached TaskHandler code uses it: declaration only.
package com.google.android.gms.measurement.internal;

public class Flags {
    public boolean isFlagEnabled(String appId, TriggerFlags.Flag flag) {
        return false;
    }
}

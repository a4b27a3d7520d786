// Stand-in for ARCore's ArCoreApk: reports the Sceneform renderer stand-in as supported and installed.
package com.google.ar.core;

import android.content.Context;

public class ArCoreApk {
    private static final ArCoreApk instance = new ArCoreApk();

    public enum Availability {
        SUPPORTED_INSTALLED(false, true);
        private final boolean transientState, supported;

        Availability(boolean transientState, boolean supported) {
            this.transientState = transientState;
            this.supported = supported;
        }

        public boolean isTransient() {
            return transientState;
        }

        public boolean isSupported() {
            return supported;
        }
    }

    public static ArCoreApk getInstance() {
        return instance;
    }

    /**
     * Always SUPPORTED_INSTALLED, unlike ARCore, which checks the device and installed APK.
     */
    public Availability checkAvailability(Context context) {
        return Availability.SUPPORTED_INSTALLED;
    }
}

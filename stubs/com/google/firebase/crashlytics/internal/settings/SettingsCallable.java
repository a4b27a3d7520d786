// Stand-in for Firebase Crashlytics' settings fetch call, as the unreached TaskHandler code uses it: declaration only.
package com.google.firebase.crashlytics.internal.settings;

import java.util.concurrent.Callable;

public final class SettingsCallable implements Callable<Object> {
    public SettingsCallable(Object owner, int kind) {
    }

    @Override
    public Object call() {
        return null;
    }
}

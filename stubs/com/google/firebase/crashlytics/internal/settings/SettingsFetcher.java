// Stand-in for Firebase Crashlytics' settings fetcher, as the unreached TaskHandler code uses it: declaration only.
package com.google.firebase.crashlytics.internal.settings;

import java.util.concurrent.ExecutorService;

public class SettingsFetcher {
    public Holder executorHolder;

    public static class Holder {
        public ExecutorService executor;
    }
}

// Stand-in for Firebase Crashlytics' settings fetcher, as the unreached TaskHandler code names it: declaration only.
package settingsfetch;

import java.util.concurrent.ExecutorService;

public class SettingsFetcher {
    public Holder executorHolder;

    public static class Holder {
        public ExecutorService executor;
    }
}

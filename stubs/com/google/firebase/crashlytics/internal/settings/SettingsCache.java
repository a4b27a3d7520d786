// Stand-in for Firebase Crashlytics' settings cache, as the unreached TaskHandler code uses it: declaration only.
package com.google.firebase.crashlytics.internal.settings;

import org.json.JSONObject;

public class SettingsCache {
    public Object cacheFile;

    public Settings build(JSONObject json) {
        return new Settings();
    }

    public static class Settings {
        public long expiresAt;
    }
}

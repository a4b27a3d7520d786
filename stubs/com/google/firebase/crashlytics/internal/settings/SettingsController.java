// Stand-in for Firebase Crashlytics' SettingsController, as the unreached TaskHandler code uses it: declaration only.
package com.google.firebase.crashlytics.internal.settings;

import org.json.JSONObject;

public class SettingsController {
    public Object context, settingsRequest, settingsJsonParser, cachedSettingsIo, settings, settingsTask;

    public static void logSettings(JSONObject json, String message) {
    }
}

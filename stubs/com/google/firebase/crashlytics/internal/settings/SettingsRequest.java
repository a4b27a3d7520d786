// Stand-in for Firebase Crashlytics' installation identity, as the unreached TaskHandler code uses it: declaration only.
package com.google.firebase.crashlytics.internal.settings;

public class SettingsRequest {
    public String instanceId;
}

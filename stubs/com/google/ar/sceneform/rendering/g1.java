// Stand-in for Firebase Crashlytics' SettingsController, which R8 moved under Sceneform's package, as the unreached TaskHandler code names it: declaration only.
package com.google.ar.sceneform.rendering;

import org.json.JSONObject;

public class g1 {
    public Object a, b, c, e, h, i;

    public static void f(JSONObject json, String message) {
    }
}

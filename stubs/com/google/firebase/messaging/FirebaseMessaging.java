// Stand-in for firebase-messaging's FirebaseMessaging, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.firebase.messaging;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FirebaseMessaging {
    public FirebaseApp firebaseApp;
    public Context context;
    public Metadata metadata;

    public interface Metadata {
        String getAppVersionCode();
    }

    public static Store getStore(Context context) {
        return null;
    }

    public String getSubtype() {
        return null;
    }
}

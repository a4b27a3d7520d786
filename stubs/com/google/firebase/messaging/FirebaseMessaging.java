// Stand-in for firebase-messaging's FirebaseMessaging, as the unreached o_2/p_2/t_2 code names it: declaration only.
package com.google.firebase.messaging;

import android.content.Context;

import app.AppInstance;

public class FirebaseMessaging {
    public AppInstance a;
    public Context b;
    public Metadata h;

    public interface Metadata {
        String a();
    }

    public static z_2 d(Context context) {
        return null;
    }

    public String e() {
        return null;
    }
}

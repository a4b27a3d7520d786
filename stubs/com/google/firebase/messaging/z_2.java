// Stand-in for firebase-messaging's Store, as the unreached o_2/p_2/t_2 code names it: declaration only.
package com.google.firebase.messaging;

import android.content.SharedPreferences;

public class z_2 {
    public SharedPreferences a;

    public static String a(String subtype, String scope) {
        return null;
    }
}

// Stand-in for firebase-messaging's Store and its Token, as the unreached o_2/p_2/t_2 code uses them: declaration only.
package com.google.firebase.messaging;

import android.content.SharedPreferences;

public class Store {
    public static class Token {
        public String token;

        public static String encode(String token, String appVersion, long timestamp) {
            return null;
        }
    }

    public SharedPreferences store;

    public static String createTokenKey(String subtype, String scope) {
        return null;
    }
}

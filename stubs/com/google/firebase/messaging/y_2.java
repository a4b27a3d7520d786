// Stand-in for firebase-messaging's Store.Token, as the unreached o_2/p_2/t_2 code names it: declaration only.
package com.google.firebase.messaging;

public class y_2 {
    public String a;

    public static String a(String token, String appVersion, long timestamp) {
        return null;
    }
}

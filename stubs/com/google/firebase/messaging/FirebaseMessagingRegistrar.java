// Stand-in for firebase-messaging's FirebaseMessagingRegistrar, as the unreached o_2/p_2/t_2 code names it: declaration only.
package com.google.firebase.messaging;

import registry.QualifiedKey;

public class FirebaseMessagingRegistrar {
    public static Object a(QualifiedKey key, q_2 container) {
        return null;
    }
}

// Stand-in for firebase-messaging's FirebaseMessagingRegistrar, as the unreached o_2/p_2/t_2 code uses it: create()
// is the factory of its FirebaseMessaging component; declaration only.
package com.google.firebase.messaging;

import com.google.firebase.components.RestrictedComponentContainer;

import com.google.firebase.components.Qualified;

public class FirebaseMessagingRegistrar {
    public static Object create(Qualified key, RestrictedComponentContainer container) {
        return null;
    }
}

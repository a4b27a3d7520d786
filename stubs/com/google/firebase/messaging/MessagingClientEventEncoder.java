// Stand-in for firebase-messaging's MessagingClientEventEncoder, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.firebase.messaging;

public class MessagingClientEventEncoder {
    public static final MessagingClientEventEncoder INSTANCE = new MessagingClientEventEncoder();
}

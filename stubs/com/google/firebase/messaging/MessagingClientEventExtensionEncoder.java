// Stand-in for firebase-messaging's MessagingClientEventExtensionEncoder, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.firebase.messaging;

public class MessagingClientEventExtensionEncoder {
    public static final MessagingClientEventExtensionEncoder INSTANCE = new MessagingClientEventExtensionEncoder();
}

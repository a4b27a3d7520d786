// Stand-in for firebase-messaging's report encoder, as the unreached o_2/p_2/t_2 code names it: declaration only.
package com.google.firebase.messaging;

public class b_2 {
    public static final b_2 a = new b_2();
}

// Stand-in for Firebase encoders' fallback object encoder, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.firebase.encoders.proto;

public final class FallbackEncoder {
    public static final FallbackEncoder INSTANCE = new FallbackEncoder();
}

// Stand-in for firebase-messaging's ProtoEncoderDoNotUseEncoder, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.firebase.messaging;

public class ProtoEncoderDoNotUseEncoder {
    public static final ProtoEncoderDoNotUseEncoder INSTANCE = new ProtoEncoderDoNotUseEncoder();
}

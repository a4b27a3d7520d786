// Stand-in for Firebase encoders' ProtobufEncoder (the messaging report encoder), as the unreached o_2/p_2/t_2 code
// uses it: declaration only.
package com.google.firebase.encoders.proto;

import java.util.HashMap;

import com.google.firebase.encoders.proto.FallbackEncoder;

public class ProtobufEncoder {
    public ProtobufEncoder(HashMap objectEncoders, HashMap valueEncoders, FallbackEncoder fallback, int kind) {
    }
}

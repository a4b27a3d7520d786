// Stand-in for Firebase encoders' data-encoder config, which R8 moved under androidx.lifecycle (not an AndroidX class), as the unreached o_2/p_2/t_2 code names it: declaration only.
package androidx.lifecycle;

import java.util.HashMap;

import encoders.FallbackEncoder;

public class v0_2 {
    public v0_2(HashMap objectEncoders, HashMap valueEncoders, FallbackEncoder fallback, int kind) {
    }
}

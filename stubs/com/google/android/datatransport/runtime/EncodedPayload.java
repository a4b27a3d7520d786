// Stand-in for Firebase transport's EncodedPayload, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Encoding;

public class EncodedPayload {
    public final Encoding encoding;
    public final byte[] bytes;

    public EncodedPayload(Encoding encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}

// Stand-in for Firebase transport's EncodedPayload, as the unreached o_2/p_2/t_2 code names it: declaration only.
package records;

import transport.PayloadEncoding;

public class PayloadBytes {
    public final PayloadEncoding encoding;
    public final byte[] bytes;

    public PayloadBytes(PayloadEncoding encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}

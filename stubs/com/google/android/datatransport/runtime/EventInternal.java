// Stand-in for Firebase transport's EventInternal, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime;

import java.util.Map;

public class EventInternal {
    public EncodedPayload payload;
    public String transportName, pseudonymousId;
    public long eventMillis, uptimeMillis;
    public Integer code, productId;
    public byte[] clearBlob, encryptedBlob;
    public Map metadata;
}

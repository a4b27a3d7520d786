// Stand-in for Firebase transport's EventInternal.Builder, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime;

import java.util.Map;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.EncodedPayload;

public class EventInternalBuilder {
    public Map metadata;
    public String transportName, pseudonymousId;
    public long eventMillis, uptimeMillis;
    public EncodedPayload payload;
    public Integer code, productId;
    public byte[] clearBlob, encryptedBlob;

    public EventInternal build() {
        return new EventInternal();
    }
}

// Stand-in for Firebase transport's EventInternal.Builder, as the unreached o_2/p_2/t_2 code names it: declaration only.
package common;

import java.util.Map;

import records.EventRecord;
import records.PayloadBytes;

public class EventRecordBuilder {
    public Map metadata;
    public String transportName, pseudonymousId;
    public long eventMillis, uptimeMillis;
    public PayloadBytes payload;
    public Integer code, productId;
    public byte[] clearBlob, encryptedBlob;

    public EventRecord build() {
        return new EventRecord();
    }
}

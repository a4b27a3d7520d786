// Stand-in for Firebase transport's EventInternal, as the unreached o_2/p_2/t_2 code names it: declaration only.
package records;

import java.util.Map;

public class EventRecord {
    public PayloadBytes payload;
    public String transportName, pseudonymousId;
    public long eventMillis, uptimeMillis;
    public Integer code, productId;
    public byte[] clearBlob, encryptedBlob;
    public Map metadata;
}

// Stand-in for Firebase transport's PersistedEvent, as the unreached o_2/p_2/t_2 code names it: declaration only.
package store;

import records.EventRecord;
import com.google.android.datatransport.runtime.TransportContext;

public class PersistedRecord {
    public PersistedRecord(long id, TransportContext job, EventRecord event) {
    }
}

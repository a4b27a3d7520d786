// Stand-in for Firebase transport's PersistedEvent, as the unreached o_2/p_2/t_2 code names it: declaration only.
package store;

import records.EventRecord;
import records.Job;

public class PersistedRecord {
    public PersistedRecord(long id, Job job, EventRecord event) {
    }
}

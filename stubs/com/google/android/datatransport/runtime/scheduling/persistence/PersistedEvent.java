// Stand-in for Firebase transport's PersistedEvent, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public class PersistedEvent {
    public PersistedEvent(long id, TransportContext job, EventInternal event) {
    }
}

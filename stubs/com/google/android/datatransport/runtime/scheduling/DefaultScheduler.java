// Stand-in for Firebase transport's DefaultScheduler, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.TransportContext;

public class DefaultScheduler {
    public Object store;
    public WorkScheduler workScheduler;

    public interface WorkScheduler {
        void schedule(TransportContext job, int attempt, boolean force);
    }
}

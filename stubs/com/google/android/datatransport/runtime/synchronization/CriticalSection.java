// Stand-in for Firebase transport's SynchronizationGuard.CriticalSection, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime.synchronization;

public interface CriticalSection {
    Object d();
}

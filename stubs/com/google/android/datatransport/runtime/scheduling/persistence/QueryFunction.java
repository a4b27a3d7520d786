// Stand-in for Firebase transport's SQLiteEventStore.Function, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime.scheduling.persistence;

public interface QueryFunction {
    Object apply(Object input);
}

// Stand-in for Firebase transport's EventStoreConfig, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime.scheduling.persistence;

public class EventStoreConfig {
    public static final EventStoreConfig DEFAULT = new EventStoreConfig();
    public long maxStorageBytes;
    public int maxBlobBytes;
}

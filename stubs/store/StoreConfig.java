// Stand-in for Firebase transport's EventStoreConfig, as the unreached o_2/p_2/t_2 code names it: declaration only.
package store;

public class StoreConfig {
    public static final StoreConfig DEFAULT = new StoreConfig();
    public long maxStorageBytes;
    public int maxBlobBytes;
}

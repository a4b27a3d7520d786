// Stand-in for Firebase transport's StorageMetrics, as the unreached o_2/p_2/t_2 code names it: declaration only.
package metrics;

public class StorageStats {
    public StorageStats(long currentBytes, long maxBytes) {
    }
}

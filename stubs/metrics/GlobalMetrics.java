// Stand-in for Firebase transport's GlobalMetrics, as the unreached o_2/p_2/t_2 code names it: declaration only.
package metrics;

public class GlobalMetrics {
    public GlobalMetrics(StorageStats storage) {
    }
}

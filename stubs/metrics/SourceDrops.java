// Stand-in for Firebase transport's LogSourceMetrics, as the unreached o_2/p_2/t_2 code names it: declaration only.
package metrics;

import java.util.List;

public class SourceDrops {
    public static final int DEFAULT_VALUE = 0;

    public SourceDrops(String source, List drops) {
    }
}

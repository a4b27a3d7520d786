// Stand-in for Firebase transport's ClientMetrics, as the unreached o_2/p_2/t_2 code names it: declaration only.
package metrics;

import java.util.List;

public class UploadMetrics {
    public UploadMetrics(TimeWindow window, List sources, GlobalMetrics global, String appNamespace) {
    }
}

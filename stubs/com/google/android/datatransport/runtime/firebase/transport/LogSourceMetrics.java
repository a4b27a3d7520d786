// Stand-in for Firebase transport's LogSourceMetrics, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime.firebase.transport;

import java.util.List;

public class LogSourceMetrics {
    public LogSourceMetrics(String source, List drops) {
    }
}

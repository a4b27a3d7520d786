// Stand-in for Firebase transport's ClientMetrics, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime.firebase.transport;

import java.util.List;

public class ClientMetrics {
    public ClientMetrics(TimeWindow window, List sources, GlobalMetrics global, String appNamespace) {
    }
}

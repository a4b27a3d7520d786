// Stand-in for the datatransport client-metrics builder that o_2's event-store branch fills (no app code reaches it).
package metrics;

import java.util.ArrayList;

public class MetricsBuilder {
    public String appNamespace;
    public Object window;
    public ArrayList<Object> logSourceMetricsList = new ArrayList<>();
    public Object globalMetrics;
}

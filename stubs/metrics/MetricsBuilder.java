// Stand-in for the datatransport client-metrics builder that o_2's event-store branch fills (no app code reaches it).
package metrics;

import java.util.ArrayList;

public class MetricsBuilder {
    public String b;
    public Object c;
    public ArrayList<Object> d = new ArrayList<>();
    public Object e;
}

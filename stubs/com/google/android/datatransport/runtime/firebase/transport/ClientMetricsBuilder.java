// Stand-in for the datatransport client-metrics builder that o_2's event-store branch fills (no app code reaches it).
package com.google.android.datatransport.runtime.firebase.transport;

import java.util.ArrayList;

public class ClientMetricsBuilder {
    public String appNamespace;
    public Object window;
    public ArrayList<Object> logSourceMetricsList = new ArrayList<>();
    public Object globalMetrics;
}

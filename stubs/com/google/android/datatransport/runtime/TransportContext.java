// Stand-in for Firebase transport's TransportContext, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime;

import transport.Importance;

public class TransportContext {
    public String backendName;
    public Importance priority;
    public byte[] extras;
}

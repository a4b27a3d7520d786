// Stand-in for Firebase transport's TransportContext, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Priority;

public class TransportContext {
    public String backendName;
    public Priority priority;
    public byte[] extras;
}

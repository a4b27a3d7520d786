// Stand-in for Firebase transport's LogEventDropped, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime.firebase.transport;

public class LogEventDropped {
    public LogEventDropped(long count, DropReason reason) {
    }
}

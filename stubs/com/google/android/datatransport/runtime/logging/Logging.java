// Stand-in for Firebase transport's Logging, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime.logging;

public final class Logging {
    public static void logWithValue(int value, String tag, String message) {
    }
}

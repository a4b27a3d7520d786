// Stand-in for the Pushwoosh SDK's PWLog, as the unreached com/pushwoosh/* code calls it: writes to the Android log.
package com.pushwoosh.internal.utils;

import android.util.Log;

public final class PWLog {
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}

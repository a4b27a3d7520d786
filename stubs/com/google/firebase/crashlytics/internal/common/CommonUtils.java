// Stand-in for Firebase Crashlytics' CommonUtils.closeOrLog, as the unreached TaskHandler code uses it: declaration only.
package com.google.firebase.crashlytics.internal.common;

import java.io.Closeable;

public final class CommonUtils {
    public static void closeOrLog(Closeable closeable, String message) {
    }
}

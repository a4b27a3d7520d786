// Stand-in for Firebase Crashlytics' CommonUtils.closeOrLog, as the unreached TaskHandler code names it: declaration only.
package closeutil;

import java.io.Closeable;

public final class CloseUtils {
    public static void closeQuietly(Closeable closeable, String message) {
    }
}

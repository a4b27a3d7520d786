// Stand-in for Media3's Log: i() logs through Android's Log.
package androidx.media3.common.util;

public class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}

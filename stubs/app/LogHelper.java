// Stand-in for Firebase transport's Logging, as the unreached o_2/p_2/t_2 code names it: declaration only.
package app;

public final class LogHelper {
    public static void logWithValue(int value, String tag, String message) {
    }
}

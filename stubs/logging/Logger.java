// Stand-in for WorkManager's Logger, as the unreached kinds of DispatchingReceiver name it: declaration only.
package logging;

public class Logger {
    private static final Logger instance = new Logger();

    public static Logger get() {
        return instance;
    }

    public void debug(String tag, String message) {
    }
}

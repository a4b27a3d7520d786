// Stand-in for Play services auth's logger, as the unreached TaskHandler code names it: declaration only.
package authservice;

public final class ServiceLogger {
    public static final Logger logger = new Logger();

    public static final class Logger {
        public void warn(String message) {
        }
    }
}

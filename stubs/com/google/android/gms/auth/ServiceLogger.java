// Stand-in for Play services auth's logger, as the unreached TaskHandler code uses it: declaration only.
package com.google.android.gms.auth;

public final class ServiceLogger {
    public static final Logger logger = new Logger();

    public static final class Logger {
        public void warn(String message) {
        }
    }
}

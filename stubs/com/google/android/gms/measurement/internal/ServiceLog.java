// Stand-in for Google Analytics for Firebase's (play-services-measurement) log, as the unreached TaskHandler and DispatchingReceiver code use it: declaration only.
package com.google.android.gms.measurement.internal;

public class ServiceLog {
    public Channel warnings, errors, info, warning, verbose;

    public static Object sanitize(String value) {
        return value;
    }

    public static class Channel {
        public void log(String message) {
        }

        public void log(Object value, String message) {
        }

        public void error(String message, Object a, Object b) {
        }

        public void warn(String message, Object a, Object b, Object c) {
        }
    }
}

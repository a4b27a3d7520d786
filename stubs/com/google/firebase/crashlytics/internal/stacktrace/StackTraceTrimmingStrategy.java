// Stand-in for Firebase Crashlytics' StackTraceTrimmingStrategy, as the unreached TaskHandler code uses it: declaration only.
package com.google.firebase.crashlytics.internal.stacktrace;

public interface StackTraceTrimmingStrategy {
    StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] elements);
}

// Stand-in for Firebase Crashlytics' stack-trace depth limiter, as the unreached TaskHandler code uses it: declaration only.
package com.google.firebase.crashlytics.internal.stacktrace;

import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy;

public class MiddleOutStrategy implements StackTraceTrimmingStrategy {
    public MiddleOutStrategy(int depth) {
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] elements) {
        return elements;
    }
}

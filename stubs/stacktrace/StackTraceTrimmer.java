// Stand-in for Firebase Crashlytics' StackTraceTrimmingStrategy, as the unreached TaskHandler code names it: declaration only.
package stacktrace;

public interface StackTraceTrimmer {
    StackTraceElement[] trim(StackTraceElement[] elements);
}

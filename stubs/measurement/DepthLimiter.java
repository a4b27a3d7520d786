// Stand-in for Firebase Crashlytics' stack-trace depth limiter, as the unreached TaskHandler code names it: declaration only.
package measurement;

import stacktrace.StackTraceTrimmer;

public class DepthLimiter implements StackTraceTrimmer {
    public DepthLimiter(int depth) {
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] elements) {
        return elements;
    }
}

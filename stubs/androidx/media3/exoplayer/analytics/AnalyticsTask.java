// Stand-in for Media3's task posted by the analytics collector: kind 24 releases the collector.
package androidx.media3.exoplayer.analytics;

public class AnalyticsTask implements Runnable {
    private final Object target;
    private final int kind;

    public AnalyticsTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void run() {
        if (kind == 24) ((DefaultAnalyticsCollector) target).released = true;
    }
}

// Stand-in for Media3's DefaultAnalyticsCollector: its handler; released once its release task ran.
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.SystemHandlerWrapper;

public class DefaultAnalyticsCollector {
    public final SystemHandlerWrapper handler;
    public boolean released;

    public DefaultAnalyticsCollector(SystemHandlerWrapper handler) {
        this.handler = handler;
    }
}

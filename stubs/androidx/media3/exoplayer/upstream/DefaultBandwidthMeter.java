// Stand-in for Media3's DefaultBandwidthMeter: eventDispatcher.listeners lists its event listeners (HandlerAndListener).
package androidx.media3.exoplayer.upstream;

import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultBandwidthMeter {
    public static final class EventDispatcher {
        public final Object listeners = new CopyOnWriteArrayList<HandlerAndListener>();
    }

    public final EventDispatcher eventDispatcher = new EventDispatcher();
}

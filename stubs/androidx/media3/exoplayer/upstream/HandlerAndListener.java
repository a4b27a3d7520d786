// Stand-in for Media3's bandwidth meter listener entry (BandwidthMeter.EventListener.EventDispatcher.HandlerAndListener):
// the listener, and released, set once it is removed.
package androidx.media3.exoplayer.upstream;

public class HandlerAndListener {
    public final Object listener;
    public boolean released;

    public HandlerAndListener(Object listener) {
        this.listener = listener;
    }
}

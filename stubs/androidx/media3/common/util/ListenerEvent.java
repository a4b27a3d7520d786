// Stand-in for Media3's ListenerSet.Event, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package androidx.media3.common.util;

public interface ListenerEvent {
    void accept(Object listener);
}

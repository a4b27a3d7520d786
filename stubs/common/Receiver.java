// Stand-in for Media3's ListenerSet.Event, as the unreached o_2/p_2/t_2 code names it: declaration only.
package common;

public interface Receiver {
    void accept(Object listener);
}

// Stand-in for Media3's MediaSourceEventListener.EventDispatcher, as the unreached o_2/p_2/t_2 code names it: declaration only.
package events;

public class DispatchEntry {
    public int windowIndex;
}

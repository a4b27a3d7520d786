// Stand-in for Firebase transport's TimeWindow, as the unreached o_2/p_2/t_2 code names it: declaration only.
package metrics;

public class TimeWindow {
    public TimeWindow(long startMs, long endMs) {
    }
}

// Stand-in for Firebase transport's LogEventDropped, as the unreached o_2/p_2/t_2 code names it: declaration only.
package metrics;

public class DroppedCount {
    public DroppedCount(long count, DropReason reason) {
    }
}

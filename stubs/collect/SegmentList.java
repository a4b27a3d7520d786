// Stand-in for Guava's ImmutableList factory (shaded in Media3), as the unreached o_2/p_2/t_2 code names it: declaration only.
package collect;

public final class SegmentList {
    public static SegmentListBuilder builder() {
        return new SegmentListBuilder();
    }
}

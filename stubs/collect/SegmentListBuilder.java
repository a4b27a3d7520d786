// Stand-in for Guava's ImmutableList.Builder (shaded in Media3), as the unreached o_2/p_2/t_2 code names it: declaration only.
package collect;

public class SegmentListBuilder {
    public SegmentListBuilder add(Object element) {
        return this;
    }

    public RunSegment build() {
        return new RunSegment();
    }
}

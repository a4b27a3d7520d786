// Stand-in for Guava's ImmutableList (shaded in Media3), as the unreached o_2/p_2/t_2 code names it: declaration only.
package collect;

public class RunSegment {
}

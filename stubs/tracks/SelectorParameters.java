// Stand-in for Media3's DefaultTrackSelector.Parameters, as the unreached o_2/p_2/t_2 code names it: declaration only.
package tracks;

public class SelectorParameters {
}

// Stand-in for Media3's DefaultTrackSelector.Parameters, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package androidx.media3.exoplayer.trackselection;

public class SelectorParameters {
}

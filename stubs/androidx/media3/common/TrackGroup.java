// Stand-in for Media3's TrackGroup, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package androidx.media3.common;

public class TrackGroup {
    public int length;
}

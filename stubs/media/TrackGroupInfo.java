// Stand-in for Media3's TrackGroup, as the unreached o_2/p_2/t_2 code names it: declaration only.
package media;

public class TrackGroupInfo {
    public int length;
}

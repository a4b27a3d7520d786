// Stand-in for Media3's DefaultTrackSelector.TrackInfo.Factory, as the unreached o_2/p_2/t_2 code names it: declaration only.
package tracks;

import com.google.common.collect.ImmutableList;
import media.TrackGroupInfo;

public interface TrackInfoFactory {
    ImmutableList a(int rendererIndex, TrackGroupInfo group, int[] support);
}

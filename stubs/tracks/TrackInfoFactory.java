// Stand-in for Media3's DefaultTrackSelector.TrackInfo.Factory, as the unreached o_2/p_2/t_2 code names it: declaration only.
package tracks;

import collect.RunSegment;
import media.TrackGroupInfo;

public interface TrackInfoFactory {
    RunSegment a(int rendererIndex, TrackGroupInfo group, int[] support);
}

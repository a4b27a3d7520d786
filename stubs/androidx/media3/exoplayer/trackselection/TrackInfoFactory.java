// Stand-in for Media3's DefaultTrackSelector.TrackInfo.Factory, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package androidx.media3.exoplayer.trackselection;

import com.google.common.collect.ImmutableList;
import androidx.media3.common.TrackGroup;

public interface TrackInfoFactory {
    ImmutableList a(int rendererIndex, TrackGroup group, int[] support);
}

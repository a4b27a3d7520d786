// Stand-in for Media3's DefaultTrackSelector track info, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.TrackGroup;

public class TrackCandidate {
    public TrackCandidate(int rendererIndex, TrackGroup group, int trackIndex, SelectorParameters parameters, int support, String language, String audioLanguage) {
    }
}

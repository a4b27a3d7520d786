// Stand-in for Media3's DefaultTrackSelector track info, as the unreached o_2/p_2/t_2 code names it: declaration only.
package tracks;

import media.TrackGroupInfo;

public class TrackCandidate {
    public TrackCandidate(int rendererIndex, TrackGroupInfo group, int trackIndex, SelectorParameters parameters, int support, String language, String audioLanguage) {
    }
}

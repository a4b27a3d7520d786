// Stand-in for Media3's MediaSourceEventListener, as the unreached o_2/p_2/t_2 code names it: declaration only.
package source;

public interface SourceListener {
    void onLoadEvent(int windowIndex, PlaybackState mediaLoadData, LoadData loadEventInfo);
}

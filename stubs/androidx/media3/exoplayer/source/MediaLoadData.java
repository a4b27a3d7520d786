// Stand-in for Media3's MediaLoadData, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package androidx.media3.exoplayer.source;

public class MediaLoadData {
}

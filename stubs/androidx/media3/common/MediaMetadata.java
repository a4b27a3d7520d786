// Stand-in for Media3's MediaMetadata: only EMPTY.
package androidx.media3.common;

public class MediaMetadata {
    public static final MediaMetadata EMPTY = new MediaMetadata();
}

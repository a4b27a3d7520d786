// Stand-in for Media3's MediaSourceList: only its MediaSourceHolder, a source with its uid.
package androidx.media3.exoplayer;

import androidx.media3.exoplayer.source.MediaSource;

public class MediaSourceList {
    public static final class MediaSourceHolder {
        public final MediaSource mediaSource;
        public final Object uid = new Object();

        public MediaSourceHolder(MediaSource mediaSource, boolean useLazyPreparation) {
            this.mediaSource = mediaSource;
        }
    }
}

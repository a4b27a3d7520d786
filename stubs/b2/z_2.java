// Stand-in for Media3's MediaItem.LocalConfiguration under the shrunk name the code uses: the URI to play.
package b2;

import android.net.Uri;

import java.util.List;

public class z_2 {
    final Uri uri;

    public z_2(Uri uri, String mimeType, Object drm, List<?> streamKeys, ma.x0_2 subtitles, long imageDurationMs) {
        this.uri = uri;
    }
}

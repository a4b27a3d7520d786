// Stand-in for Media3's MediaItem: the clip's URI; nothing is decoded. Its parts are declarations only (no clipping,
// not live, empty request metadata), but for the local configuration, the URI to play.
package androidx.media3.common;

import android.net.Uri;

import java.util.List;

public class MediaItem {
    public static class ClippingConfiguration {
        public static final class Builder {
        }
    }

    public static final class ClippingProperties extends ClippingConfiguration {
        public ClippingProperties(ClippingConfiguration.Builder builder) {
        }
    }

    public static final class LocalConfiguration {
        final Uri uri;

        public LocalConfiguration(Uri uri, String mimeType, Object drmConfiguration, List<?> streamKeys,
                                  List<?> subtitleConfigurations, long imageDurationMs) {
            this.uri = uri;
        }
    }

    public static final class LiveConfiguration {
        public static final class Builder {
        }

        public LiveConfiguration(Builder builder) {
        }
    }

    public static final class RequestMetadata {
        public static final RequestMetadata EMPTY = new RequestMetadata();
    }

    final LocalConfiguration localConfiguration;

    public MediaItem(String mediaId, ClippingProperties clippingConfiguration, LocalConfiguration localConfiguration,
                     LiveConfiguration liveConfiguration, MediaMetadata mediaMetadata, RequestMetadata requestMetadata) {
        this.localConfiguration = localConfiguration;
    }
}

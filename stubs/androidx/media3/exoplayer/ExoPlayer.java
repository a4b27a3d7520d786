// Stand-in for Media3's ExoPlayer: keeps the player state (item, prepared, playing) and decodes and renders nothing.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

public interface ExoPlayer extends Player {
    final class Builder {
        private boolean built;

        public Builder(Context context) {
        }

        public ExoPlayer build() {
            if (built) throw new IllegalStateException("build() was already called");
            built = true;
            return new StandInPlayer();
        }
    }
}

final class StandInPlayer implements ExoPlayer {
    private MediaItem item;
    private boolean prepared, playWhenReady, released;

    public void setMediaItem(MediaItem mediaItem) {
        item = mediaItem;
    }

    public void prepare() {
        prepared = !released && item != null;
    }

    public void play() {
        playWhenReady = !released;
    }

    public void pause() {
        playWhenReady = false;
    }

    public void release() {
        released = true;
        prepared = playWhenReady = false;
    }

    public boolean isPlaying() {
        return playWhenReady && prepared && item != null;
    }
}

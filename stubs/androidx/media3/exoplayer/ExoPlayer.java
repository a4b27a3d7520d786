// Stand-in for Media3's ExoPlayer; its Builder keeps the context, and buildCalled is set once the player is built.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.Player;

public interface ExoPlayer extends Player {
    class Builder {
        final Context context;
        public boolean buildCalled;

        public Builder(Context context) {
            this.context = context;
        }
    }
}

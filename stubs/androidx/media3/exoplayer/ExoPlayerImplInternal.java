// Stand-in for Media3's ExoPlayerImplInternal: the playback side, which renders nothing; handler takes its messages
// (7 release, 17 new playlist), released is set once release was sent.
package androidx.media3.exoplayer;

import android.os.Looper;

import androidx.media3.common.util.ConditionVariable;
import androidx.media3.exoplayer.source.DefaultShuffleOrder;

import java.util.List;

public class ExoPlayerImplInternal {
    /** The new playlist for the internal player. */
    public static final class MediaSourceListUpdateMessage {
        final List<?> mediaSourceHolders;

        public MediaSourceListUpdateMessage(List<?> mediaSourceHolders, DefaultShuffleOrder shuffleOrder,
                                            int windowIndex, long positionUs) {
            this.mediaSourceHolders = mediaSourceHolders;
        }
    }

    public final class HandlerWrapper {
        public Message obtainMessage(int what, Object obj) {
            return new Message(what, obj);
        }
    }

    public final class Message {
        private final int what;
        private final Object obj;

        Message(int what, Object obj) {
            this.what = what;
            this.obj = obj;
        }

        /** Handled at once, as nothing is decoded. */
        public void sendToTarget() {
            if (what == 7) ((ConditionVariable) obj).open();
            else if (what == 17) playlist = ((MediaSourceListUpdateMessage) obj).mediaSourceHolders;
        }
    }

    public final HandlerWrapper handler = new HandlerWrapper();
    public final Looper playbackLooper = Looper.getMainLooper();
    public final Object clock = null;
    public final long releaseTimeoutMs = 500;
    public boolean released;
    List<?> playlist;
}

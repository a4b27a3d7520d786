// Stand-in for Media3's PlaylistTimeline: one window a playlist entry.
package androidx.media3.exoplayer;

import androidx.media3.exoplayer.source.DefaultShuffleOrder;

import java.util.List;

public class PlaylistTimeline {
    public final int windowCount;
    final List<?> playlist;
    private final DefaultShuffleOrder shuffleOrder;

    public PlaylistTimeline(List<?> playlist, DefaultShuffleOrder shuffleOrder) {
        this.playlist = playlist;
        this.shuffleOrder = shuffleOrder;
        // One window per entry here; Media3 sums each entry's timeline window count.
        windowCount = playlist.size();
    }

    public boolean isEmpty() {
        return windowCount == 0;
    }

    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        return isEmpty() ? -1 : shuffleModeEnabled ? shuffleOrder.getFirstIndex() : 0;
    }
}

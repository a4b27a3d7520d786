// Stand-in for Media3's PlaylistTimeline under the shrunk name the code uses: d windows, one a playlist entry; p() isEmpty, a() the first window index.
package i2;

import java.util.List;

public class g1 {
    public final int d;
    final List<?> playlist;
    private final s2.f1_2 shuffleOrder;

    public g1(List<?> playlist, s2.f1_2 shuffleOrder) {
        this.playlist = playlist;
        this.shuffleOrder = shuffleOrder;
        d = playlist.size();
    }

    public boolean p() {
        return d == 0;
    }

    public int a(boolean shuffleModeEnabled) {
        return p() ? -1 : shuffleModeEnabled ? shuffleOrder.first() : 0;
    }
}

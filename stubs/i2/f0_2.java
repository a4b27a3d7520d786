// Stand-in for Media3's MediaSourceListUpdateMessage under the shrunk name the code uses: the new playlist for the internal player.
package i2;

import java.util.List;

public class f0_2 {
    final List<?> holders;

    public f0_2(List<?> holders, s2.f1_2 shuffleOrder, int windowIndex, long positionUs) {
        this.holders = holders;
    }
}

// Stand-in for Media3's ShuffleOrder.DefaultShuffleOrder: random is its random source; withLength() the order for a
// playlist of that length.
package androidx.media3.exoplayer.source;

import java.util.Random;

public class DefaultShuffleOrder {
    public final Random random;
    final int[] shuffled;

    public DefaultShuffleOrder(Random random) {
        this(random, new int[0]);
    }

    private DefaultShuffleOrder(Random random, int[] shuffled) {
        this.random = random;
        this.shuffled = shuffled;
    }

    public DefaultShuffleOrder withLength(int length) {
        int[] shuffled = new int[length];
        for (int i = 0; i < length; i++) {
            int j = random.nextInt(i + 1);
            shuffled[i] = shuffled[j];
            shuffled[j] = i;
        }
        return new DefaultShuffleOrder(new Random(random.nextLong()), shuffled);
    }

    public int getFirstIndex() {
        return shuffled.length == 0 ? -1 : shuffled[0];
    }
}

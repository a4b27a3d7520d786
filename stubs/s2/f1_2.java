// Stand-in for Media3's DefaultShuffleOrder under the shrunk name the code uses: a is its random source; a(length) the order for a playlist of that length.
package s2;

import java.util.Random;

public class f1_2 {
    public final Random a;
    final int[] order;

    public f1_2(Random random) {
        this(random, new int[0]);
    }

    private f1_2(Random random, int[] order) {
        a = random;
        this.order = order;
    }

    public f1_2 a(int length) {
        int[] order = new int[length];
        for (int i = 0; i < length; i++) {
            int j = a.nextInt(i + 1);
            order[i] = order[j];
            order[j] = i;
        }
        return new f1_2(new Random(a.nextLong()), order);
    }

    public int first() {
        return order.length == 0 ? -1 : order[0];
    }
}

// Stand-in for Media3's DefaultBandwidthMeter under the shrunk name the code uses: c.b lists its event listeners (w2.c_2).
package w2;

import java.util.concurrent.CopyOnWriteArrayList;

public class g_2 {
    public static final class Dispatcher {
        public final Object b = new CopyOnWriteArrayList<c_2>();
    }

    public final Dispatcher c = new Dispatcher();
}

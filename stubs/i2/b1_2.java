// Stand-in for Media3's PlaybackInfo under the shrunk name the code uses: a timeline, b period (b.a its uid), e state (1 idle, 3 ready, 4 ended), p sleeping for offload, q buffered and s current position, r total buffered duration (us).
package i2;

public class b1_2 {
    public static final class Id {
        public final Object a;

        Id(Object uid) {
            a = uid;
        }
    }

    public final g1 a;
    public final Id b;
    public final int e;
    public boolean p;
    public long q, r, s;

    b1_2(g1 timeline, Id period, int state, long positionUs) {
        a = timeline;
        b = period;
        e = state;
        q = s = positionUs;
    }

    /** A copy no longer sleeping for offload. */
    public b1_2 a() {
        return new b1_2(a, b, e, s);
    }

    /** A copy loading the given period. */
    public b1_2 c(Id period) {
        return new b1_2(a, period, e, s);
    }
}

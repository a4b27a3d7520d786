// Stand-in for Media3's ExoPlayerImpl under the shrunk name the code uses: keeps the playlist (q), playback info (p0:
// idle until prepared (V), then ready at once, as nothing is buffered, decoded or rendered) and play-when-ready (f0); m() is
// isPlaying. The other fields are the parts release() takes down.
package i2;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class c0_2 implements androidx.media3.common.Player {
    /** A noisy-audio receiver, wake lock or wifi lock: only on or off here. */
    public static final class Switch {
        boolean on;

        public void a(boolean on) {
            this.on = on;
        }

        public void b(boolean on) {
            this.on = on;
        }

        public void e() {
            on = false;
        }
    }

    public static final class Listeners {
        final CopyOnWriteArrayList<e2.u_2> list = new CopyOnWriteArrayList<>();

        public void e(int event, Object payload) {
            for (e2.u_2 l : list) l.a(event, payload);
        }

        public void d() {
            list.clear();
        }
    }

    public static final class Sources {
        public s2.a_2 a(b2.c0_2 item) {
            return new s2.a_2(item);
        }
    }

    public final Switch z = new Switch(), A = new Switch(), B = new Switch();
    public androidx.lifecycle.v0_2 F;
    public final e2.z_2 E;
    public final i0_2 m = new i0_2();
    public final Listeners n = new Listeners();
    public final e2.d0_2 k_3;
    public final Object v = new w2.g_2();
    public final j2.e_2 t;
    public final Sources s = new Sources();
    public final ArrayList q = new ArrayList();
    public s2.f1_2 R = new s2.f1_2(new Random()).a(0);
    public b1_2 p0 = new b1_2(new g1(q, R), new b1_2.Id(new Object()), 1, 0);
    public Surface W;
    public d2.c_2 f0;
    public boolean J, j0, r = true;
    public int K;
    private boolean playWhenReady;

    @SuppressWarnings("unchecked")
    public c0_2(l_2 builder) {
        Handler handler = new Handler(builder.context.getMainLooper());
        k_3 = new e2.d0_2(handler);
        t = new j2.e_2(new e2.d0_2(handler));
        ((CopyOnWriteArrayList<w2.c_2>) ((w2.g_2) v).c.b).add(new w2.c_2(t));
        E = new e2.z_2(new e2.d0_2(handler), this, null);
    }

    public void i0() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Player is accessed on the wrong thread.");
    }

    public int J(b1_2 info) {
        return info.a.a(J);
    }

    public long F() {
        return p0.s / 1000;
    }

    public Object T(g1 timeline, int windowIndex, long positionMs) {
        return positionMs == -9223372036854775807L ? 0L : positionMs * 1000;
    }

    public b1_2 S(b1_2 info, g1 timeline, Object positionUs) {
        b1_2.Id period = timeline.p() ? info.b : new b1_2.Id(((z_2) timeline.playlist.get(timeline.a(J))).uid);
        return new b1_2(timeline, period, info.e, (Long) positionUs);
    }

    public static b1_2 R(b1_2 info, int state) {
        b1_2 copy = new b1_2(info.a, info.b, state, info.s);
        copy.p = info.p;
        copy.q = info.q;
        copy.r = info.r;
        return copy;
    }

    public long G(b1_2 info) {
        return info.s;
    }

    public void g0(b1_2 info, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason,
                   long discontinuityPositionUs, int oldMediaItemIndex, boolean repeatCurrentMediaItem) {
        // Nothing buffers, so a buffering player is ready at once.
        p0 = info.e == 2 ? R(info, 3) : info;
    }

    /** prepare() */
    public void V() {
        i0();
        if (p0.e == 1) p0 = R(p0, p0.a.p() ? 4 : 3);
    }

    public void f0(int reason, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean m() {
        return p0.e == 3 && playWhenReady;
    }

    public void W(e2.u_2 listener) {
        n.list.remove(listener);
    }

    /** Surface callbacks: the stand-in registers none, having no surface. */
    public void X() {
    }
}

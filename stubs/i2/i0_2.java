// Stand-in for Media3's ExoPlayerImplInternal under the shrunk name the code uses: the playback side, which renders nothing; h takes its messages (7 release, 17 new playlist), I is set once release was sent, j is its looper, p its clock, u the release timeout (ms).
package i2;

import android.os.Looper;

import java.util.List;

public class i0_2 {
    public final class Messages {
        public Message a(int what, Object payload) {
            return new Message(what, payload);
        }
    }

    public final class Message {
        private final int what;
        private final Object payload;

        Message(int what, Object payload) {
            this.what = what;
            this.payload = payload;
        }

        /** sendToTarget: handled at once, as nothing is decoded. */
        public void b() {
            if (what == 7) ((e2.f_2) payload).open();
            else if (what == 17) playlist = ((f0_2) payload).holders;
        }
    }

    public final Messages h = new Messages();
    public final Looper j = Looper.getMainLooper();
    public final Object p = null;
    public final long u = 500;
    public boolean I;
    List<?> playlist;
}

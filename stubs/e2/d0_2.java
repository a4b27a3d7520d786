// Stand-in for Media3's SystemHandlerWrapper under the shrunk name the code uses: a is the handler, c() posts.
package e2;

import android.os.Handler;

public class d0_2 {
    public final Handler a;

    public d0_2(Handler handler) {
        a = handler;
    }

    public boolean c(Runnable runnable) {
        return a.post(runnable);
    }
}

// Stand-in for Media3's SystemHandlerWrapper: the handler it wraps; post() posts to it.
package androidx.media3.common.util;

import android.os.Handler;

public class SystemHandlerWrapper {
    public final Handler handler;

    public SystemHandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}

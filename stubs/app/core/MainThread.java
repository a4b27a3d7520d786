// Stand-in for the main-thread Handler the unreached TaskHandler kinds post to, as the unreached TaskHandler code names it: declaration only.
package app.core;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}

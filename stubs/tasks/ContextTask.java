// Stand-in for a library receiver's background task, as the unreached kinds of DispatchingReceiver name it: declaration only.
package tasks;

import android.content.BroadcastReceiver;
import android.content.Context;

public final class ContextTask implements Runnable {
    public ContextTask(int kind, Context context, BroadcastReceiver receiver) {
    }

    @Override
    public void run() {
    }
}

// Stand-in for the runnable of the unreached ProfileUpdateListener kind 2 (a work-launch lambda merged into it): declaration only.
package p5;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;

import rf.Session;

public class UpdateRunnable implements Runnable {
    public UpdateRunnable(TaskTracer tracer, String label, Session session, MutableLiveData status, CallbackToFutureAdapter.Completer completer, int kind) {
    }

    @Override
    public void run() {
    }
}

// Stand-in for the runnable of WorkManager's launchOperation, which the unreached ProfileUpdateListener kind 2 posts
// to its executor: runs the block under the tracer's label and reports to the status and the completer; declaration
// only.
package androidx.work;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

public class LaunchOperationRunnable implements Runnable {
    public LaunchOperationRunnable(Tracer tracer, String label, Function0 block, MutableLiveData status, CallbackToFutureAdapter.Completer completer, int kind) {
    }

    @Override
    public void run() {
    }
}

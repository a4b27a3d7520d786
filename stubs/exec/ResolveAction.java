// Stand-in for a resolving lambda of AndroidX concurrent-futures, as the unreached o_2/p_2/t_2 code names it: declaration only.
package exec;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

public final class ResolveAction implements Runnable {
    public ResolveAction(AtomicBoolean cancelled, CallbackToFutureAdapter.Completer completer, Function0 function, int kind) {
    }

    @Override
    public void run() {
    }
}

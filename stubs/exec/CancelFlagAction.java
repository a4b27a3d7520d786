// Stand-in for a cancellation lambda of AndroidX concurrent-futures, as the unreached o_2/p_2/t_2 code names it: declaration only.
package exec;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CancelFlagAction implements Runnable {
    public CancelFlagAction(AtomicBoolean flag, int kind) {
    }

    @Override
    public void run() {
    }
}

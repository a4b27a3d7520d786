// Stand-in for a cancellation lambda of kotlinx.coroutines' future adapter, as the unreached o_2/p_2/t_2 code names it: declaration only.
package runnables;

import kotlinx.coroutines.Job;

public final class IndexedRunnable implements Runnable {
    public IndexedRunnable(Job job, int kind) {
    }

    @Override
    public void run() {
    }
}

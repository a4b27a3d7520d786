// Stand-in for a cancellation lambda of kotlinx.coroutines' future adapter, as the unreached o_2/p_2/t_2 code names it: declaration only.
package runnables;

import dispatch.ProfileSaveListener;

public final class IndexedRunnable implements Runnable {
    public IndexedRunnable(ProfileSaveListener job, int kind) {
    }

    @Override
    public void run() {
    }
}

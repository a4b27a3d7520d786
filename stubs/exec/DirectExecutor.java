// Stand-in for a direct Executor of AndroidX concurrent-futures, as the unreached o_2/p_2/t_2 code names it: declaration only.
package exec;

import java.util.concurrent.Executor;

public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}

// Stand-in for kotlinx.coroutines' launch builder, as the unreached o_2/p_2/t_2 code names it: declaration only.
package dispatch;

import runtime.ExecutionContext;

public final class Launcher {
    public static Object scopeOf(ExecutionContext context) {
        return context;
    }

    public static Object launch(Object scope, Object context, StartMode start, Object block, int flags) {
        return null;
    }
}

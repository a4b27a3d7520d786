// Stand-in for a coroutine body of AndroidX's future adapter, as the unreached o_2/p_2/t_2 code names it: declaration only.
package launch;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import kotlin.jvm.functions.Function2;

public final class CompleterBlock {
    public CompleterBlock(Function2 body, CallbackToFutureAdapter.Completer completer, Object continuation) {
    }
}

// Stand-in for a coroutine body of AndroidX's future adapter, as the unreached o_2/p_2/t_2 code names it: declaration only.
package launch;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import functions.TwoArgFunction;

public final class CompleterBlock {
    public CompleterBlock(TwoArgFunction body, CallbackToFutureAdapter.Completer completer, Object continuation) {
    }
}

// Stand-in for kotlinx.coroutines' CoroutineScope factory, as the unreached o_2 code calls it: declaration only.
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineScopeKt {
    public static Object CoroutineScope(CoroutineContext context) {
        return context;
    }
}

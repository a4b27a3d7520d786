// Stand-in for kotlinx.coroutines' launch builder, as the unreached o_2 code calls it: declaration only.
package kotlinx.coroutines;

public final class BuildersKt {
    public static Object launch(Object scope, Object context, CoroutineStart start, Object block, int flags) {
        return null;
    }
}

// Stand-in for Kotlin's CoroutineContext, as the unreached o_2/p_2/t_2 code names it: declaration only.
package runtime;

public interface ExecutionContext {
    Object get(Object key);
}

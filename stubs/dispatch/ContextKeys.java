// Stand-in for kotlinx.coroutines' Job context key, as the unreached o_2/p_2/t_2 code names it: declaration only.
package dispatch;

public final class ContextKeys {
    public static final Object LISTENER_KEY = new Object();
}

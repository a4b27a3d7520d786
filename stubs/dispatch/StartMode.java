// Stand-in for kotlinx.coroutines' CoroutineStart, as the unreached o_2/p_2/t_2 code names it: declaration only.
package dispatch;

public class StartMode {
}

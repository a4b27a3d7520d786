// Stand-in for kotlinx.coroutines' CoroutineStart, as the unreached o_2 code uses it: declaration only.
package kotlinx.coroutines;

public class CoroutineStart {
}

// Stand-in for Kotlin's SuspendLambda, as the unreached o_2/p_2/t_2 code names it: declaration only.
package lambdas;

public interface SuspendBody {
}

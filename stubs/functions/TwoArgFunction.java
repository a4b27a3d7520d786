// Stand-in for Kotlin's Function2, as the unreached o_2/p_2/t_2 code names it: declaration only.
package functions;

public interface TwoArgFunction {
}

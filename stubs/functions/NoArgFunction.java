// Stand-in for Kotlin's Function0, as the unreached o_2/p_2/t_2 code names it: declaration only.
package functions;

public interface NoArgFunction {
}

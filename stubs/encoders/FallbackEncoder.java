// Stand-in for Firebase encoders' fallback object encoder, as the unreached o_2/p_2/t_2 code names it: declaration only.
package encoders;

public final class FallbackEncoder {
    public static final FallbackEncoder INSTANCE = new FallbackEncoder();
}

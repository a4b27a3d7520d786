// Stand-in for Firebase transport's Encoding, as the unreached o_2/p_2/t_2 code names it: declaration only.
package transport;

public class PayloadEncoding {
    public final String name;

    public PayloadEncoding(String name) {
        this.name = name;
    }
}

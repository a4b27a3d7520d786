// Stand-in for Firebase transport's Priority, as the unreached o_2/p_2/t_2 code names it: declaration only.
package transport;

public class Importance {
}

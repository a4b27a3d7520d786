// Stand-in for Firebase transport's PriorityMapping, as the unreached o_2/p_2/t_2 code names it: declaration only.
package priority;

import transport.Importance;

public final class PriorityMapping {
    public static int toInt(Importance priority) {
        return 0;
    }
}

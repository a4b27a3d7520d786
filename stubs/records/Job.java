// Stand-in for Firebase transport's TransportContext, as the unreached o_2/p_2/t_2 code names it: declaration only.
package records;

import transport.Importance;

public class Job {
    public String backendName;
    public Importance priority;
    public byte[] extras;
}

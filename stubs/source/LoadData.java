// Stand-in for Media3's LoadEventInfo, as the unreached o_2/p_2/t_2 code names it: declaration only.
package source;

public class LoadData {
}

// Stand-in for a Firebase report event extension, as the unreached o_2/p_2/t_2 code names it: declaration only.
package reporting;

public class ReportEventExtension {
}

// Stand-in for Media3's IllegalSeekPositionException under the shrunk name the code uses.
package b2;

public class t_2 extends IllegalStateException {
}

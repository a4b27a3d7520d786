// Stand-in for Media3's MediaItem.LiveConfiguration under the shrunk name the code uses (not live): declaration only.
package b2;

public class y_2 {
    public y_2(x_2 builder) {
    }
}

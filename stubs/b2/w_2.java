// Stand-in for Media3's MediaItem.ClippingConfiguration under the shrunk name the code uses (no clipping): declaration only.
package b2;

public class w_2 {
    public w_2(a3.u_2 builder) {
    }
}

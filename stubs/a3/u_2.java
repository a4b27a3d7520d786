// Stand-in for Media3's MediaItem.ClippingConfiguration.Builder under the shrunk name the code uses: declaration only.
package a3;

public class u_2 {
}

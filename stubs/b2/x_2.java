// Stand-in for Media3's MediaItem.LiveConfiguration.Builder under the shrunk name the code uses: declaration only.
package b2;

public class x_2 {
}

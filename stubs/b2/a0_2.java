// Stand-in for Media3's MediaItem.RequestMetadata under the shrunk name the code uses: a is EMPTY.
package b2;

public class a0_2 {
    public static final a0_2 a = new a0_2();
}

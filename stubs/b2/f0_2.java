// Stand-in for Media3's MediaMetadata under the shrunk name the code uses: B is EMPTY.
package b2;

public class f0_2 {
    public static final f0_2 B = new f0_2();
}

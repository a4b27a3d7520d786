// Stand-in for Media3's MediaLibraryInfo under the shrunk name the code uses: the registered modules (a) and their list as text (b).
package b2;

import java.util.Arrays;
import java.util.HashSet;

public class d0_2 {
    public static final HashSet<String> a = new HashSet<>(Arrays.asList("media3.common", "media3.exoplayer"));
    public static String b = "media3.common, media3.exoplayer";
}

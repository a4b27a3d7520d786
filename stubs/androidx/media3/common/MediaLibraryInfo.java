// Stand-in for Media3's MediaLibraryInfo: the registered modules and their list as text.
package androidx.media3.common;

import java.util.Arrays;
import java.util.HashSet;

public class MediaLibraryInfo {
    public static final HashSet<String> registeredModules = new HashSet<>(Arrays.asList("media3.common", "media3.exoplayer"));
    public static String registeredModulesString = "media3.common, media3.exoplayer";
}

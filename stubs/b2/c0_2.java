// Stand-in for Media3's MediaItem under the shrunk name the code uses: the clip's URI; nothing is decoded.
package b2;

public class c0_2 {
    final z_2 localConfiguration;

    public c0_2(String mediaId, w_2 clipping, z_2 localConfiguration, y_2 live, f0_2 metadata, a0_2 requestMetadata) {
        this.localConfiguration = localConfiguration;
    }
}

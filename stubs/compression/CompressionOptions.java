// Stand-in for google-http-client's GZip encoding options, as the unreached TaskHandler code names it: declaration only.
package compression;

public class CompressionOptions {
}

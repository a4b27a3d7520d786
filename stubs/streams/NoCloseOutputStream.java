// Stand-in for google-http-client's stream that ignores close(), as the unreached TaskHandler code names it: declaration only.
package streams;

import java.io.FilterOutputStream;
import java.io.OutputStream;

public class NoCloseOutputStream extends FilterOutputStream {
    public NoCloseOutputStream(OutputStream out) {
        super(out);
    }
}

// Stand-in for Sceneform's LoadHelper under the shrunk name the code uses: p() is fromUri(), a source's stream
// opened through the content resolver (the request headers matter only for web sources).
package h0;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;

public class d_2 {
    public static Callable<InputStream> p(Context context, Uri uri, Map<String, String> headers) {
        return () -> context.getContentResolver().openInputStream(uri);
    }
}

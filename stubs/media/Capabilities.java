// Stand-in for Media3's AudioCapabilities, as the unreached kinds of DispatchingReceiver name it: declaration only.
package media;

import android.content.Context;
import android.content.Intent;

public class Capabilities {
    public static Capabilities fromIntent(Context context, Intent intent, Object attributes, Object routedDevice) {
        return new Capabilities();
    }
}

// Stand-in for Media3's AudioCapabilities, as the unreached kinds of DispatchingReceiver use it: declaration only.
package androidx.media3.exoplayer.audio;

import android.content.Context;
import android.content.Intent;

public class AudioCapabilities {
    public static AudioCapabilities fromIntent(Context context, Intent intent, Object attributes, Object routedDevice) {
        return new AudioCapabilities();
    }
}

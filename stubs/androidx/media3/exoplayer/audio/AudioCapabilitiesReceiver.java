// Stand-in for Media3's AudioCapabilitiesReceiver, as the unreached kinds of DispatchingReceiver use it: declaration only.
package androidx.media3.exoplayer.audio;

public class AudioCapabilitiesReceiver {
    public Object attributes, targetDevice;

    public void onCapabilitiesChanged(AudioCapabilities capabilities) {
    }
}

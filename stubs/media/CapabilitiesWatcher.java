// Stand-in for Media3's AudioCapabilitiesReceiver, as the unreached kinds of DispatchingReceiver name it: declaration only.
package media;

public class CapabilitiesWatcher {
    public Object attributes, targetDevice;

    public void onCapabilitiesChanged(Capabilities capabilities) {
    }
}

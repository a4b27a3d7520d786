// Stand-in for Media3's holder of the device id listener (API 34): context a weak reference to the context, listener
// its DeviceIdListener; the stand-in player makes none.
package androidx.media3.exoplayer;

public class DeviceIdHolder {
    public Object context, listener;
}

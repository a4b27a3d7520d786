// Stand-in for Media3's device id listener (API 34): declaration only; the stand-in player registers none.
package androidx.media3.exoplayer;

import java.util.function.IntConsumer;

public abstract class DeviceIdListener implements IntConsumer {
}

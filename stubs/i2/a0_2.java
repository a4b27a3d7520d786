// Stand-in for Media3's device id listener under the shrunk name the code uses (API 34): declaration only; the stand-in player registers none.
package i2;

import java.util.function.IntConsumer;

public abstract class a0_2 implements IntConsumer {
}

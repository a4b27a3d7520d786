// Stand-in for Media3's ExoPlayer.Builder under the shrunk name the code uses: y is set once the player is built.
package i2;

import android.content.Context;

public class l_2 {
    final Context context;
    public boolean y;

    public l_2(Context context) {
        this.context = context;
    }
}

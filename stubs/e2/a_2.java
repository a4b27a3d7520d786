// Stand-in for Media3's Log under the shrunk name the code uses: l() is i().
package e2;

import android.util.Log;

public class a_2 {
    public static void l(String tag, String message) {
        Log.i(tag, message);
    }
}

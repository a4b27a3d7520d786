// Stand-in for Firebase's DefaultHeartBeatController, as the unreached o_2/p_2/t_2 code names it: declaration only.
package heartbeat;

import android.content.Context;

import java.util.concurrent.Executor;

public class HeartbeatController {
    public HeartbeatController(Context context, String persistenceKey, Object consumers, Object userAgent, Executor executor) {
    }
}

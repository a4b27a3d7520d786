// Stand-in for Firebase's DefaultHeartBeatController, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import java.util.concurrent.Executor;

public class DefaultHeartBeatController {
    public DefaultHeartBeatController(Context context, String persistenceKey, Object consumers, Object userAgent, Executor executor) {
    }
}

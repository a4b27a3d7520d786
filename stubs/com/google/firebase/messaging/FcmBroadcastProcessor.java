// Stand-in for firebase-messaging's FcmBroadcastProcessor (delivers the new-token broadcast), as the unreached
// o_2/p_2/t_2 code uses it: declaration only.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

public class FcmBroadcastProcessor {
    public FcmBroadcastProcessor(Context context) {
    }

    public void process(Intent intent) {
    }
}

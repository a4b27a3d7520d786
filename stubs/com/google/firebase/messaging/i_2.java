// Stand-in for firebase-messaging's new-token broadcaster, as the unreached o_2/p_2/t_2 code names it: declaration only.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

public class i_2 {
    public i_2(Context context) {
    }

    public void b(Intent intent) {
    }
}

// Stand-in for Play services auth's GoogleAuthUtil service call, as the unreached TaskHandler code uses it: declaration only.
package com.google.android.gms.auth;

import android.os.IBinder;

public interface ServiceCaller {
    Object execute(IBinder binder) throws Exception;
}

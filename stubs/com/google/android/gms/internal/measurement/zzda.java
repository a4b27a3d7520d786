// Stand-in for Google Analytics for Firebase's (play-services-measurement) event interceptor, as the unreached TaskHandler code names it: declaration only.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzda {
    void zze(String origin, String name, Bundle params, long timestamp) throws RemoteException;
}

// Stand-in for a Play services auth internal (IAuthManagerService), as the unreached TaskHandler code names it: declaration only.
package com.google.android.gms.internal.auth;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public class zze {
    public static zze zzb(IBinder binder) {
        return new zze();
    }

    public Bundle zzd(String account, Bundle options) throws RemoteException {
        return null;
    }
}

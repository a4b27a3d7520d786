// Stand-in for Google Analytics for Firebase's (play-services-measurement) feature check, as the unreached kinds of DispatchingReceiver name it: declaration only.
package com.google.android.gms.internal.measurement;

public final class zzqp {
    public static boolean zza() {
        return false;
    }
}

// Stand-in for Google Analytics for Firebase's (play-services-measurement) attribute lookup, as the unreached TaskHandler code names it: declaration only.
package com.google.android.gms.internal.measurement;

public interface zzo {
    String zza(String key);
}

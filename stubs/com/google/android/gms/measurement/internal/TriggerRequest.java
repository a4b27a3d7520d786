// Stand-in for Google Analytics for Firebase's (play-services-measurement) trigger URI request, as the unreached TaskHandler code uses it: declaration only.
package com.google.android.gms.measurement.internal;

public class TriggerRequest {
    public String uri;
    public int sourceId;
    public long timestamp;
}

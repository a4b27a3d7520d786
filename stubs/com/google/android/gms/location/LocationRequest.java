// Stand-in for Play services' LocationRequest (play-services-location): priority, interval and distance of updates.
package com.google.android.gms.location;

import android.os.WorkSource;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private final int priority;
    private final long minUpdateIntervalMillis;
    private final float minUpdateDistanceMeters;

    /** Fixes are passed on as the LocationManager gives them: only priority, minimum interval and distance count. */
    public LocationRequest(int priority, long intervalMillis, long minUpdateIntervalMillis, long maxUpdateDelayMillis,
                           long expireAt, long durationMillis, int maxUpdates, float minUpdateDistanceMeters,
                           boolean waitForAccurateLocation, long maxUpdateAgeMillis, int granularity, int throttleBehavior,
                           boolean bypass, WorkSource workSource, Object clientIdentity) {
        this.priority = priority;
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
        this.minUpdateDistanceMeters = minUpdateDistanceMeters;
    }

    public int getPriority() {
        return priority;
    }

    public long getMinUpdateIntervalMillis() {
        return minUpdateIntervalMillis;
    }

    public float getMinUpdateDistanceMeters() {
        return minUpdateDistanceMeters;
    }
}

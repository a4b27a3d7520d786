// Stand-in for Play services' LocationRequest (play-services-location): priority, interval and distance of updates.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    private final int priority;
    private final long minUpdateIntervalMillis;
    private final float minUpdateDistanceMeters;

    private LocationRequest(Builder b) {
        priority = b.priority;
        minUpdateIntervalMillis = b.minUpdateIntervalMillis >= 0 ? b.minUpdateIntervalMillis : b.intervalMillis;
        minUpdateDistanceMeters = b.minUpdateDistanceMeters;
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

    public static final class Builder {
        private final int priority;
        private final long intervalMillis;
        private long minUpdateIntervalMillis = -1;
        private float minUpdateDistanceMeters;

        public Builder(int priority, long intervalMillis) {
            this.priority = priority;
            this.intervalMillis = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            minUpdateIntervalMillis = millis;
            return this;
        }

        public Builder setMinUpdateDistanceMeters(float meters) {
            minUpdateDistanceMeters = meters;
            return this;
        }

        /** Fixes are passed on as the LocationManager gives them; their age is not limited. */
        public Builder setMaxUpdateAgeMillis(long millis) {
            return this;
        }

        /** The LocationManager's first fix is passed on as it is. */
        public Builder setWaitForAccurateLocation(boolean wait) {
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(this);
        }
    }
}

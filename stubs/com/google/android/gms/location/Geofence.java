// Stand-in for Play services' Geofence (play-services-location): a circular region watched by the GeofencingClient stand-in.
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    int getTransitionTypes();

    long getExpirationTime();

    final class Builder {
        private String requestId;
        private int transitionTypes, responsiveness;
        private long expiration = Long.MIN_VALUE;
        private double latitude, longitude;
        private float radius = -1;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            expiration = millis < 0 ? NEVER_EXPIRE : android.os.SystemClock.elapsedRealtime() + millis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setNotificationResponsiveness(int millis) {
            responsiveness = millis;
            return this;
        }

        /** Checks what Play services checks. */
        public Geofence build() {
            if (requestId == null) throw new NullPointerException("Request ID not set.");
            if (transitionTypes == 0) throw new IllegalArgumentException("Transitions types not set.");
            if ((transitionTypes & GEOFENCE_TRANSITION_DWELL) != 0)
                throw new IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELL.");
            if (expiration == Long.MIN_VALUE) throw new IllegalArgumentException("Expiration not set.");
            if (radius < 0) throw new IllegalArgumentException("Geofence region not set.");
            if (responsiveness < 0) throw new IllegalArgumentException("Notification responsiveness should be nonnegative.");
            return new ParcelableGeofence(requestId, transitionTypes, latitude, longitude, radius, expiration);
        }
    }
}

// Stand-in for Play services' Geofence (play-services-location): a circular region watched by
// the GeofencingClient stand-in; its Builder (fields requestId, transitionTypes, -1 for all, and
// notificationResponsiveness, ms) makes a geofence that never expires.
package com.google.android.gms.location;

import com.google.android.gms.internal.location.ParcelableGeofence;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    int getTransitionTypes();

    final class Builder {
        public String requestId;
        public int transitionTypes, notificationResponsiveness;
        private double latitude, longitude;
        private float radius = -1;

        public void setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
        }

        /** Checks what Play services checks. */
        public ParcelableGeofence build() {
            if (requestId == null) throw new NullPointerException("Request ID not set.");
            if (transitionTypes == 0) throw new IllegalArgumentException("Transitions types not set.");
            if (radius < 0) throw new IllegalArgumentException("Geofence region not set.");
            if (notificationResponsiveness < 0) throw new IllegalArgumentException("Notification responsiveness should be nonnegative.");
            return new ParcelableGeofence(requestId, transitionTypes, latitude, longitude, radius);
        }
    }
}

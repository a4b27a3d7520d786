// Stand-in for Play services' Geofence (play-services-location), under the name the code uses: a circular region
// watched by the geofencing client stand-in (zzct).
package regions;

public interface GeofenceRegion {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    int getTransitionTypes();
}

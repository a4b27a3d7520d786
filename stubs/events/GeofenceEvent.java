// Stand-in for Play services' GeofencingEvent (play-services-location), under the name the code uses: a geofence
// transition as the receiver reads it from the intent.
package events;

import java.util.List;

import regions.GeofenceRegion;

public class GeofenceEvent {
    public final int errorCode, transition;
    public final List<? extends GeofenceRegion> geofences;

    public GeofenceEvent(int errorCode, int transition, List<? extends GeofenceRegion> geofences, int unused) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.geofences = geofences;
    }
}

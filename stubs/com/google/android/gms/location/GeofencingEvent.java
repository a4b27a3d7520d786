// Stand-in for Play services' GeofencingEvent (play-services-location): a geofence transition as the receiver reads it from the intent.
package com.google.android.gms.location;

import java.util.List;

public class GeofencingEvent {
    public final int errorCode, transition;
    public final List<? extends Geofence> geofences;

    public GeofencingEvent(int errorCode, int transition, List<? extends Geofence> geofences, int unused) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.geofences = geofences;
    }
}

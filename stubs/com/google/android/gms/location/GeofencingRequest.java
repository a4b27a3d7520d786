// Stand-in for Play services' GeofencingRequest (play-services-location): geofences to add and the initial
// trigger.
package com.google.android.gms.location;

import com.google.android.gms.internal.location.ParcelableGeofence;

import java.util.Collections;
import java.util.List;

public class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;
    public static final int INITIAL_TRIGGER_EXIT = 2;
    private final List<ParcelableGeofence> geofences;
    private final int initialTrigger;

    /**
     * The tag is ignored, unlike Play services, which keeps it.
     */
    public GeofencingRequest(int initialTrigger, String tag, List<ParcelableGeofence> geofences) {
        this.geofences = Collections.unmodifiableList(geofences);
        this.initialTrigger = initialTrigger;
    }

    public List<ParcelableGeofence> getGeofences() {
        return geofences;
    }

    public int getInitialTrigger() {
        return initialTrigger;
    }
}

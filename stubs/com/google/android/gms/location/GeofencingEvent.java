// Stand-in for Play services' GeofencingEvent (play-services-location): reads a geofence transition intent.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    private final int errorCode, transition;
    private final List<Geofence> geofences;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> geofences) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.geofences = geofences;
    }

    @SuppressWarnings("unchecked")
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) return null;
        int errorCode = intent.getIntExtra("gms_error_code", -1);
        int transition = intent.getIntExtra(GeofencingClient.EXTRA_TRANSITION, -1);
        if (transition != 1 && transition != 2 && transition != 4) transition = -1;
        ArrayList<byte[]> bytes = (ArrayList<byte[]>) intent.getSerializableExtra(GeofencingClient.EXTRA_LIST);
        if (bytes == null && errorCode == -1) return null;
        List<Geofence> geofences = null;
        if (bytes != null) {
            geofences = new ArrayList<>();
            for (byte[] b : bytes) geofences.add(ParcelableGeofence.unmarshall(b));
        }
        return new GeofencingEvent(errorCode, transition, geofences);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return geofences;
    }
}

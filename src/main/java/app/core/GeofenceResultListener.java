package app.core;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/** Result of adding the resort geofences: on failure the resort distance is followed with location updates instead. */
public final class GeofenceResultListener implements OnSuccessListener, OnFailureListener {
    public final GeofenceManager manager;

    public GeofenceResultListener(GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object result) {
        Log.d("RTGeofenceManager", "Geofences added");
    }

    @Override
    public void onFailure(Exception e) {
        Log.e("RTGeofenceManager", "Geofences not added", e);
        GeofenceManager.geofencesRegistered = false;
        manager.startLocationUpdates();
    }
}

package com.welriria.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.Iterator;

import app.core.PushwooshManager;
import app.core.GeofenceManager;

public class RegionManager$RegionReceiver extends BroadcastReceiver {

    @Override  // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent paramIntent) {
        // Null without an intent, or when it carries neither geofences nor an error. -1 is the
        // "no error" value; any real error code skips the transition handling and marks
        // geofences as unregistered. Only enter (1), exit (2) and dwell (4) are kept as
        // transitions.
        GeofencingEvent localCLError = GeofencingEvent.fromIntent(paramIntent);

        if (localCLError != null && localCLError.getErrorCode() == -1) {
            int transition = localCLError.getGeofenceTransition();
            // Dwell (4) passes the filter above but gets no handling here.
            if (transition == 1 || transition == 2) {

                Iterator iter = localCLError.getTriggeringGeofences().iterator();
                while (iter.hasNext()) {
                    Geofence geofence = (Geofence) iter.next();
                    // The local region records the transition as pending on every event and pushes
                    // the base distance.
                    if (geofence.getRequestId().equals("localRegion")) {
                        GeofenceManager.pendingState = transition;
                        PushwooshManager.getInstance().pushBaseDistance();

                    } else if (geofence.getRequestId().equals("baseRegion") && GeofenceManager.state != transition) {
                        GeofenceManager.state = transition;
                        GeofenceManager.notifyIfAtBaseArea(GeofenceManager.getInstance());
                    }
                }
            }
        }
        else
            GeofenceManager.geofencesRegistered = false;
    }
}

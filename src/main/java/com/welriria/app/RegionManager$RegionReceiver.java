package com.welriria.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.location.GeofencingEvent;

import com.google.android.gms.internal.location.ParcelableGeofence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.PushwooshManager;
import app.core.GeofenceManager;

import com.google.android.gms.location.Geofence;

public class RegionManager$RegionReceiver extends BroadcastReceiver {

    @Override  // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent paramIntent) {
        GeofencingEvent localCLError = null;
        if (paramIntent != null) {
            // -1 is the "no error" value and is checked below. Any real error code skips the
            // transition handling and marks geofences as unregistered.
            int errorCode = paramIntent.getIntExtra("gms_error_code", -1);
            int transition = paramIntent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
            int transition2;
            // only enter (1), exit (2) and dwell (4) are kept
            if (transition != -1) {
                if (transition == 1) {
                    transition2 = transition;
                } else if (transition == 2) {
                    transition2 = transition;
                } else if (transition == 4) {
                    transition2 = transition;
                }
                else
                    transition2 = -1;
            }
            else
                transition2 = -1;
            // Each geofence arrives as a marshalled parcel and is rebuilt one by one.
            ArrayList<byte[]> bytes = (ArrayList<byte[]>) paramIntent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
            ArrayList<ParcelableGeofence> geofences = null;
            if (bytes != null) {
                geofences = new ArrayList<ParcelableGeofence>(bytes.size());
                int len = bytes.size();
                for (int ind = 0;ind < len;++ind) {
                    byte[] geofence = bytes.get(ind);
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(geofence, 0, geofence.length);
                    // unmarshall leaves the read position at the end of the data, so it is reset
                    // before reading.
                    parcel.setDataPosition(0);
                    ParcelableGeofence fence = ParcelableGeofence.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                    geofences.add(fence);
                }
            }
            Location location = (Location)paramIntent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
            // An event is built only if there is a fence list or an error. An intent with neither
            // falls through to the else branch and clears geofencesRegistered.
            if (geofences != null || errorCode != -1)
                localCLError = new GeofencingEvent(errorCode, transition2, geofences, 6);
        }

        if (localCLError != null && localCLError.errorCode == -1) {
            int transition = localCLError.transition;
            // Dwell (4) passes the filter above but gets no handling here.
            if (transition == 1 || transition == 2) {

                Iterator iter = ((List<Geofence>) localCLError.geofences).iterator();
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

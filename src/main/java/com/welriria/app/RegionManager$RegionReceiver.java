/*
 * Handles geofence broadcasts by building a GeofencingEvent from the intent extras: the error
 * code, the transition and a list of geofences stored as marshalled Parcel bytes. Enter and exit
 * events are then matched by request id. For "localRegion", the transition is recorded as pending
 * and the base distance is pushed. For "baseRegion", GeofenceManager.state is updated and a notice
 * is sent only when the state actually changes. An event that is missing or carries an error
 * clears GeofenceManager's registered flag so the fences can be treated as unregistered.
 */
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
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = null;
        if (intent != null) {
            // -1 is the default for both extras: for the error code it means no error, and for the
            // transition it means none was given.
            int errorCode = intent.getIntExtra("gms_error_code", -1);
            int transition = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
            int knownTransition;
            // only enter (1), exit (2) and dwell (4) are kept
            if (transition != -1) {
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    knownTransition = transition;
                } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    knownTransition = transition;
                } else if (transition == 4) {
                    knownTransition = transition;
                }
                else
                    knownTransition = -1;
            }
            else
                knownTransition = -1;
            // Each element holds one Parcel's bytes. They are unmarshalled into a fresh Parcel,
            // which is rewound to position 0 so createFromParcel reads from the start and recycled
            // once the geofence is built.
            ArrayList<byte[]> fenceParcels = (ArrayList<byte[]>) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
            ArrayList<ParcelableGeofence> geofences = null;
            if (fenceParcels != null) {
                geofences = new ArrayList<ParcelableGeofence>(fenceParcels.size());
                int len = fenceParcels.size();
                for (int ind = 0;ind < len;++ind) {
                    byte[] geofence = fenceParcels.get(ind);
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(geofence, 0, geofence.length);
                    parcel.setDataPosition(0);
                    ParcelableGeofence fence = ParcelableGeofence.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                    geofences.add(fence);
                }
            }
            Location location = (Location)intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
            // An event is built only when there is a geofence list or an error; otherwise event
            // stays null and the final else runs.
            if (geofences != null || errorCode != -1)
                event = new GeofencingEvent(errorCode, knownTransition, geofences, 6);
        }

        // Dwell (4) and unknown (-1) transitions pass this check but match neither branch below,
        // so they change nothing.
        if (event != null && event.errorCode == -1) {
            int transition = event.transition;
            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_EXIT) {

                Iterator iter = ((List<Geofence>) event.geofences).iterator();
                while (iter.hasNext()) {
                    Geofence geofence = (Geofence) iter.next();
                    if (geofence.getRequestId().equals("localRegion")) {
                        // For localRegion every enter or exit is recorded and pushed, even a
                        // repeat of the last one.
                        GeofenceManager.pendingState = transition;
                        PushwooshManager.getInstance().pushBaseDistance();

                    } else if (geofence.getRequestId().equals("baseRegion") && GeofenceManager.state != transition) {
                        // baseRegion compares against the stored state first: an enter (1) after
                        // an enter sends nothing, while an exit (2) after an enter updates state
                        // and notifies.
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

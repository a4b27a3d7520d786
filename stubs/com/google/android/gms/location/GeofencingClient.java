// Stand-in for Play services' GeofencingClient (play-services-location): watches the added geofences against fixes
// from Android's LocationManager and sends their PendingIntent with Play services' transition extras.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.android.gms.internal.location.ParcelableGeofence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
    private static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_LIST = "com.google.android.location.intent.extra.geofence_list";
    private static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";
    private static final List<Fence> fences = new ArrayList<>();
    private static LocationListener listener;
    private final Context context;

    private static final class Fence {
        final ParcelableGeofence geofence;
        final PendingIntent intent;
        final int initialTrigger;
        Boolean inside;

        Fence(ParcelableGeofence geofence, PendingIntent intent, int initialTrigger) {
            this.geofence = geofence;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
        }
    }

    public GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT >= 29 && context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return Tasks.forException(new ApiException(new Status(1004, "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION")));
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No limit is checked here, unlike Play services, which refuses more than 100 geofences
        // per app; fences stay in one static list for the whole process and never expire.
        synchronized (fences) {
            for (ParcelableGeofence g : request.getGeofences()) {
                for (Iterator<Fence> it = fences.iterator(); it.hasNext(); )
                    if (it.next().geofence.getRequestId().equals(g.getRequestId())) it.remove();
                fences.add(new Fence(g, intent, request.getInitialTrigger()));
            }
            if (listener == null) {
                Context app = context;
                listener = location -> onFix(app, location);
                // Fixes come only from the network and passive providers, with no minimum interval
                // or distance, where Play services chooses its own location sources.
                for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER})
                    if (manager.getAllProviders().contains(provider))
                        manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            }
        }
        Location last = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (last != null) onFix(context, last);
        return Tasks.forResult(null);
    }

    /** One intent per PendingIntent and transition, listing the geofences that made it. */
    private static void onFix(Context context, Location location) {
        Map<PendingIntent, ArrayList<byte[]>[]> sends = new LinkedHashMap<>();
        synchronized (fences) {
            for (Fence f : fences) {
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        f.geofence.getLatitude(), f.geofence.getLongitude(), distance);
                boolean inside = distance[0] <= f.geofence.getRadius();
                int transition = 0;
                if (f.inside == null) {
                    if ((f.initialTrigger & (inside ? GeofencingRequest.INITIAL_TRIGGER_ENTER : GeofencingRequest.INITIAL_TRIGGER_EXIT)) != 0)
                        transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                } else if (f.inside != inside)
                    transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                f.inside = inside;
                // Only enter and exit are ever sent: there is no dwell transition or loitering
                // delay, unlike Play services, which has GEOFENCE_TRANSITION_DWELL.
                if (transition == 0 || (f.geofence.getTransitionTypes() & transition) == 0) continue;
                @SuppressWarnings("unchecked")
                ArrayList<byte[]>[] lists = sends.computeIfAbsent(f.intent, k -> new ArrayList[3]);
                if (lists[transition] == null) lists[transition] = new ArrayList<>();
                Parcel p = Parcel.obtain();
                f.geofence.writeToParcel(p, 0);
                lists[transition].add(p.marshall());
                p.recycle();
            }
        }
        for (Map.Entry<PendingIntent, ArrayList<byte[]>[]> e : sends.entrySet())
            for (int transition = 1; transition <= 2; transition++) {
                if (e.getValue()[transition] == null) continue;
                Intent fill = new Intent().putExtra(EXTRA_TRANSITION, transition)
                        .putExtra(EXTRA_LIST, e.getValue()[transition]).putExtra(EXTRA_LOCATION, location);
                try {
                    e.getKey().send(context, 0, fill);
                } catch (PendingIntent.CanceledException ignored) {
                }
            }
    }
}

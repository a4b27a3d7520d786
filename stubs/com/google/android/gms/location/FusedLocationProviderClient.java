// Stand-in for Play services' FusedLocationProviderClient (play-services-location): a device whose fixes come from
// Android's LocationManager (the provider the priority asks for, plus the passive one, which a Robolectric test can feed).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();
    private final LocationManager manager;

    public FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener old;
        synchronized (listeners) {
            old = listeners.remove(callback);
        }
        if (old != null) manager.removeUpdates(old);
        LocationListener listener = new LocationListener() {
            Location last;

            @Override
            public void onLocationChanged(Location location) {
                // A fix of the active provider also reaches the passive one: deliver it once.
                if (last != null && last.getTime() == location.getTime() && last.getLatitude() == location.getLatitude()
                        && last.getLongitude() == location.getLongitude()) return;
                last = location;
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        try {
            // Only one LocationManager provider is chosen by priority (GPS for high accuracy,
            // network otherwise), plus the passive one, and a provider the device lacks is
            // skipped; Play services fuses its sources instead.
            String active = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            for (String provider : new String[]{active, LocationManager.PASSIVE_PROVIDER})
                if (manager.getAllProviders().contains(provider))
                    manager.requestLocationUpdates(provider, request.getMinUpdateIntervalMillis(),
                            request.getMinUpdateDistanceMeters(), listener, looper);
        } catch (SecurityException e) {
            manager.removeUpdates(listener);
            return Tasks.forException(e);
        }
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        return Tasks.forResult(null);
    }

    /** The newest fix any provider of the LocationManager knows, or null. */
    public Task<Location> getLastLocation() {
        // Picks the newest last-known fix across all providers, where Play services returns its
        // own fused last location.
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(best);
    }
}

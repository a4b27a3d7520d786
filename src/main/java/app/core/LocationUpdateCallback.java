/*
 * Receives location updates and measures the latest fix against the resort base point taken from
 * settings, updating the static pendingState and state fields of GeofenceManager. A change of the
 * push-radius state pushes the basedistance tag and saves the fix time. A change of the separate
 * 200 m state triggers a base-area notification.
 */
package app.core;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import model.JsonNumber;
import model.Dictionary;

public final class LocationUpdateCallback extends LocationCallback {

    public final GeofenceManager region;

    public LocationUpdateCallback(GeofenceManager region) {
        this.region = region;
    }

    @Override
    public final void onLocationResult(LocationResult l) {
        Location location = l.getLastLocation();

        if (location != null) {
            ResortConfig manager = ResortApp.resortManager;
            final Dictionary settings = manager.settings;
            // The base point is built on the first fix by copying that fix and overwriting its
            // latitude and longitude from settings, whose values must be JsonNumber objects for
            // the casts to work.
            if (manager.location == null) {
                manager.location = new Location(location);
                manager.location.setLatitude(((JsonNumber) settings.get("latitude")).doubleValue());
                manager.location.setLongitude(((JsonNumber) settings.get("longitude")).doubleValue());
            }

            // distanceTo gives meters as a float, and truncation means 199.9 m becomes 199 and
            // counts as inside 200.
            int distance = (int) manager.location.distanceTo(location);

            // 1 inside the push radius, 2 outside
            int i = (distance < region.pushRadius) ? 1 : 2;

            // pendingState is assigned before pushBaseDistance runs, because getBaseDistance reads
            // it to choose between 20000 and 100000.
            if (i != GeofenceManager.pendingState) {
                GeofenceManager.pendingState = i;
                PushwooshManager.getInstance().pushBaseDistance();
                // Dividing the millisecond fix time by 1000 saves whole seconds, so 12,345 ms is
                // stored as 12.
                KeyHelper.putInt((int) (location.getTime() / 1000L), "lastRegionTime");
            }
            if (ResortApp.baseAreaAlerts && !manager.summerActive) {
                // A separate 200 m in-resort check runs only while baseAreaAlerts is set and summer
                // is off. It notifies only when the state changes.
                final boolean inResort = (distance < 200);
                i = inResort ? 1 : 2;
                if (i != GeofenceManager.state) {
                    GeofenceManager.state = i;
                    GeofenceManager.notifyIfAtBaseArea(region);
                }
            }
        }
    }
}

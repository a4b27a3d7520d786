package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.WorkSource;

import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.location.ParcelableGeofence;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.welriria.app.RegionManager$RegionReceiver;
import com.welriria.core.RTLocationWorker;

import notifications.NotificationHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers the resort geofences and falls back to location updates when they can't be registered.
 */
public final class GeofenceManager {

    /**
     * Read once when the instance is built and used as the local region radius; a later config
     * change needs a new instance to take effect.
     */
    public final float pushRadius = ResortApp.resortManager.settings.getFloat("localPushRadius");

    // GeofenceManager service state
    public static int state = -1;
    public static int pendingState = -1;
    /**
     * Created lazily by getInstance(), so the first call also builds the geofence request and
     * enqueues the hourly work.
     */
    public static GeofenceManager instance = null;

    // Boolean flags
    public static boolean geofencesRegistered = false;

    // Geofencing objects
    public final FusedLocationProviderClient locationClient;
    public final GeofencingClient geofencingClient;
    public final GeofencingRequest geofencingRequest;
    public final PendingIntent geofencePendingIntent;

    // Location variables
    public final LocationUpdateCallback locationCallback = new LocationUpdateCallback(this);
    public LocationRequest locationRequest;

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @return The current GeofenceManager instance
     */
    public static GeofenceManager getInstance() {
        if (instance == null) {
            instance = new GeofenceManager();
        }
        return instance;
    }

    public GeofenceManager() {
        // A missing config value throws NullPointerException and a non-numeric one throws
        // NumberFormatException, so construction fails before anything is registered.
        double longitude = Double.parseDouble(ResortApp.resortManager.settings.getString("longitude"));
        double latitude = Double.parseDouble(ResortApp.resortManager.settings.getString("latitude"));

        geofencingClient = new GeofencingClient(ResortApp.appContext);

        Geofence.Builder localRegionBuilder = new Geofence.Builder();
        localRegionBuilder.requestId = "localRegion";
        localRegionBuilder.setCircularRegion(latitude, longitude, pushRadius);
        localRegionBuilder.transitionTypes = -1;
        // 1000 * 60 * 60 = 3,600,000 ms, one hour.
        localRegionBuilder.notificationResponsiveness = 1000 * 60 * 60;
        ParcelableGeofence localRegion = localRegionBuilder.build();

        Geofence.Builder baseRegionBuilder = new Geofence.Builder();
        baseRegionBuilder.requestId = "baseRegion";
        // Same center as the local region, but with a fixed 200 m in place of pushRadius.
        baseRegionBuilder.setCircularRegion(latitude, longitude, 200.0f);
        baseRegionBuilder.transitionTypes = -1;
        // 1000 * 60 = 60,000 ms, one minute.
        baseRegionBuilder.notificationResponsiveness = 1000 * 60;
        ParcelableGeofence baseRegion = baseRegionBuilder.build();

        int initialTrigger = 3;
        List<ParcelableGeofence> regions = new ArrayList<>();
        regions.add(localRegion);
        // Checked only once here. The request is final, so changing baseAreaAlerts later
        // does not add or drop the base region.
        if (ResortApp.baseAreaAlerts) {
            regions.add(baseRegion);
        }
        // The local region is always added above, so this check passes unless that add is removed.
        Preconditions.checkArgument(!regions.isEmpty(), "No geofence has been added to this request.");
        geofencingRequest = new GeofencingRequest(initialTrigger, null, new ArrayList(regions));

        Intent intent = new Intent(ResortApp.appContext, RegionManager$RegionReceiver.class);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every instance reuse one PendingIntent. It
        // is mutable so the geofencing service can add the transition data to the intent.
        geofencePendingIntent = PendingIntent.getBroadcast(ResortApp.appContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // Location service
        locationClient = new FusedLocationProviderClient(ResortApp.appContext);

        // Only a connected network constrains the work.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        // Create a PeriodicWorkRequest for the hourly work and
        // pass that WorkRequest to the WorkManager.
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(RTLocationWorker.class, 1L, TimeUnit.HOURS)
                .setConstraints(constraints);
        builder.addTag("requestTag");
        // Enqueued as unique work named "foregroundLocation" with KEEP, so an instance built later
        // leaves the existing hourly schedule in place instead of restarting it.
        PeriodicWorkRequest saveRequest = builder.build();
        WorkManager
                .getInstance(ResortApp.appContext)
                .enqueueUniquePeriodicWork("foregroundLocation", ExistingPeriodicWorkPolicy.KEEP, saveRequest);
    }

    /**
     * Acts only while baseAreaAlerts is set, tracking is off and state is 1, and at most once
     * per calendar day.
     */
    public static void notifyIfAtBaseArea(GeofenceManager geofenceManager) {
        // If we're showing the activity and we're not tracking...
        if (ResortApp.baseAreaAlerts &&
                (AppState.getInstance().trackingFlags & 4) == 0) {
            // If we were previously near the resort
            if (GeofenceManager.state == 1) {
                // If it's been long enough since the last time we notified the user that we're at the resort
                Date atResortCheckDate = KeyHelper.getDate("RT-AtResortCheckDate");
                if (!GeoUtils.isSameDay(null, atResortCheckDate)) {
                    // If the activity is in the foreground
                    if (ResortApp.appForeground) {
                        // Ask the user if they want to start tracking, and if so start tracking
                        ResortApp.hostActivity.promptStartTracking();
                    } else {
                        // Simply remind the user that we think they're at the lodge
                        if (AppState.getInstance().isNotificationEnabled(0, false)) {
                            int id = 1;
                            String title = "At Base Area";
                            String body = "Time to start tracking your runs!";

                            NotificationHelper helper = NotificationHelper.getInstance();

                            Notification notification = helper.buildNotification(id, title, title, body);
                            helper.manager.notify(id, notification);
                        }
                    }
                    // Recorded after either branch, even when notifications are disabled and
                    // nothing was shown, so the next reminder waits for another day.
                    KeyHelper.setDate("RT-AtResortCheckDate", new Date());
                }
            }
        }
    }

    public void registerGeofences() {

        // Once geofencesRegistered is true, this branch
        // calls startLocationUpdates(), which then does nothing, so repeat calls have no effect.
        if (!(ContextCompat.checkSelfPermission(ResortApp.appContext, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED) || geofencesRegistered) {
            startLocationUpdates();
        } else {
            // Pending intent fired when a geofence transition occurs
            PendingIntent pendingIntent = geofencePendingIntent;
            // Connect to the geofencingClient and register geofences
            geofencingClient.addGeofences(geofencingRequest, pendingIntent)
                    .addOnSuccessListener(new GeofenceResultListener(this))
                    .addOnFailureListener(new GeofenceResultListener(this));

            // Set right away, before the asynchronous success or failure arrives, so a second call
            // made meanwhile does not add the geofences again.
            geofencesRegistered = true;
        }
    }

    public void startLocationUpdates() {
        // Runs only while geofences are unregistered, fine location is granted and no request
        // exists yet. Setting locationRequest below stops later calls from requesting again.
        if (!geofencesRegistered
                && ContextCompat.checkSelfPermission(ResortApp.appContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                && locationRequest == null) {
            int priority = 102;
            long intervalMillis = 60000;
            // max(0, 60000) = 60000, so the minimum interval equals the interval.
            long minUpdateIntervalMillis = Math.max(0, intervalMillis);
            long maxUpdateAgeMillis = 60000;
            boolean waitForAccurateLocation = true;

            float minDistanceMeters = 100;

            int granularity = 0;
            boolean hiddenFromAppOps = false;
            WorkSource workSource = new WorkSource((WorkSource) null);
            // The arguments are positional: intervalMillis is passed twice, followed by
            // minUpdateIntervalMillis, so changing their order changes what each value means.
            this.locationRequest = new LocationRequest(
                    priority,
                    intervalMillis,
                    intervalMillis,
                    minUpdateIntervalMillis,
                    Long.MAX_VALUE,
                    Long.MAX_VALUE,
                    Integer.MAX_VALUE,
                    minDistanceMeters,
                    waitForAccurateLocation,
                    maxUpdateAgeMillis,
                    0,
                    granularity,
                    hiddenFromAppOps,
                    workSource,
                    null);

            LocationUpdateCallback locationCallback = this.locationCallback;
            Looper mainLooper = Looper.getMainLooper();
            // Callbacks are delivered on the main looper, so the callback runs on the UI thread.
            this.locationClient.requestLocationUpdates(this.locationRequest, locationCallback, mainLooper);
        }
    }
}

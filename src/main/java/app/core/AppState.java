package app.core;

import android.Manifest;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.welriria.FALLSCREEK.R;
import com.welriria.apis.MapScrollViewController;
import com.welriria.app.LocationService;
import com.welriria.cells.DispatchingReceiver;

import java.util.Date;

import geo.LatLng;
import geo.MapPosition;
import gps.GpsPoint;
import model.Dictionary;
import model.FlagValue;
import model.ListModel;
import model.NumberValue;
import storage.DataSource;

/**
 * What the device's location is used for and the day's track. Bits of trackingFlags: 1 locate on
 * the map, 2 follow on the map, 4 tracking, 8 location sharing; setTrackingFlags sets the bits it
 * is given, or clears them when 16 is added. The bits that run are in statusFlags; bits that wait
 * (no location permission, low battery, Battery Saver) are in pendingFlags with suspensionReason.
 * While tracking, every fix is added to trackPoints (GpsPoint records) and the day's log file is
 * written at most every 10 s, and when tracking stops.
 */
public final class AppState implements LocationListener {
    public static final String ACTION_STATE_UPDATED = ResortApp.packageName + ".trackingStateUpdated";
    public static final String MANAGER_READY_ACTION = ResortApp.packageName + ".managerReady";
    // Tracking has stopped with the day's log saved: the leaderboard takes the day's statistics.
    public static final String CUUserRestObjectUpdated = ResortApp.packageName + ".userRestObjectUpdated";
    // Battery level under which tracking waits, by the RT-BatteryLevel choice (best, balanced, saver).
    public static final float[] batteryModes = {0f, 0.15f, 0.3f};

    private static AppState instance;

    public final LocationManager locationManager;
    public int trackingFlags, statusFlags, pendingFlags;
    public String suspensionReason;
    public long lastTrackingStart;
    public ListModel trackPoints;
    public Date trackDate;
    public float battery = 1, batteryMode;
    public int batterySaverMode, suspendedFlags;
    public int activeGroupId, selectedGroupId, dailyShareCount;
    public MapScrollViewController mapController;
    private boolean unsaved;
    private long lastSave;
    // the newest fix, and whether it is still to be shared with the group
    private Location lastLocation;
    private boolean unshared;
    // the lift whose base area the rider is in, since dwellEnter (seconds)
    private Dictionary dwellLift;
    private double dwellEnter;

    public static AppState getInstance() {
        if (instance == null)
            instance = new AppState();
        return instance;
    }

    private AppState() {
        Context context = ResortApp.appContext;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        batteryMode = batteryModes[Math.min(KeyHelper.getInt("RT-BatteryLevel"), batteryModes.length - 1)];
        // Tracking and sharing stay on across restarts of the app (the location service is sticky).
        trackingFlags = KeyHelper.getInt("RT-TrackingFlags") & 12;
        loadTrack();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        context.registerReceiver(new DispatchingReceiver(this, 12), filter);
    }

    // Today's points, continuing the day's log file when there is one.
    private void loadTrack() {
        trackDate = new Date();
        FlagValue stored = GeoUtils.loadPlist(ResortApp.cacheDir, TrackLogManager.buildFileName(trackDate));
        trackPoints = stored instanceof ListModel ? (ListModel) stored : new ListModel();
        unsaved = false;
    }

    public void setTrackingFlags(int op) {
        int old = trackingFlags;
        trackingFlags = (op & 16) != 0 ? trackingFlags & ~(op & 15) : trackingFlags | (op & 15);
        KeyHelper.putInt(trackingFlags & 12, "RT-TrackingFlags");
        if ((op & 16) == 0 && ResortApp.hostActivity != null)
            ResortApp.hostActivity.requestPermissionIfNeeded(Manifest.permission.ACCESS_FINE_LOCATION);
        if ((old & 4) != 0 && (trackingFlags & 4) == 0) {
            saveTrack();
            ResortApp.broadcastAction(CUUserRestObjectUpdated);
        }
        resume();
        if (mapController != null)
            mapController.runModeChanged(trackingFlags, op & 15);
    }

    /**
     * Starts what the flags ask for and the device allows: the location service (in the foreground
     * while tracking or sharing), or stops it. Called again when the app returns, and when battery
     * or settings change.
     */
    public void resume() {
        Context context = ResortApp.appContext;
        int old = statusFlags;
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String reason = trackingFlags == 0 ? null
                : ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ? "Location access is not allowed"
                : battery < batteryMode ? "The battery is low"
                : power.isPowerSaveMode() ? "Battery Saver is on" : null;
        suspensionReason = reason;
        statusFlags = reason == null ? trackingFlags : 0;
        pendingFlags = reason == null ? 0 : trackingFlags;
        Intent service = new Intent(context, LocationService.class);
        if (statusFlags == 0 || (old & 12) != 0 && (statusFlags & 12) == 0)
            context.stopService(service);
        if (statusFlags != 0 && statusFlags != old) {
            if ((statusFlags & 12) != 0)
                ContextCompat.startForegroundService(context, service);
            else
                context.startService(service);
        }
        if (statusFlags != old || (pendingFlags & 12) != 0)
            ResortApp.broadcastAction(ACTION_STATE_UPDATED);
    }

    // After a season switch the day's track is read again and everything asked for is restarted.
    public void refresh(int flags) {
        statusFlags &= ~flags;
        loadTrack();
        resume();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mapController != null && (statusFlags & 3) != 0) {
            MapPosition position = ResortApp.resortManager.findMapPosition(new LatLng(location));
            mapController.newPoint(position.point, position.mapIndex, location);
            if (location.hasBearing())
                mapController.newHeading(location.getBearing());
        }
        lastLocation = location;
        unshared = true;
        if ((statusFlags & 4) == 0)
            return;
        reportLiftWait(location);
        if (!GeoUtils.isSameDay(null, trackDate)) {
            saveTrack();
            loadTrack();
        }
        trackPoints.add(GpsPoint.record(location));
        unsaved = true;
        if (System.currentTimeMillis() - lastSave >= 10000)
            saveTrack();
    }

    // The time spent in a lift's base area (its line) is reported when the rider leaves the area.
    private void reportLiftWait(Location location) {
        Dictionary lift = LiftStatusManager.getInstance().findLiftAt(location.getLongitude(), location.getLatitude());
        if (lift == dwellLift)
            return;
        if (dwellLift != null) {
            Dictionary wait = new Dictionary();
            wait.put(new NumberValue(dwellEnter), "dwellEnter");
            wait.put(new NumberValue(location.getTime() / 1000.0), "time_of_exit");
            wait.put(dwellLift, "lift_id");
            wait.put(new NumberValue(Math.max(0, 1 - location.getAccuracy() / 50.0)), "confidence");
            LiftWaitTimeReporter.instance.report(wait);
        }
        dwellLift = lift;
        dwellEnter = location.getTime() / 1000.0;
    }

    /** The location service's 10-second tick: the day's track is saved and the newest fix is shared with the group. */
    public void tick() {
        saveTrack();
        if ((statusFlags & 8) != 0 && activeGroupId != 0 && unshared && lastLocation != null) {
            unshared = false;
            Dictionary position = new Dictionary();
            position.put(lastLocation.getLatitude(), "latitude");
            position.put(lastLocation.getLongitude(), "longitude");
            position.put(lastLocation.getAltitude(), "altitude");
            Dictionary body = new Dictionary();
            body.put(position, "location");
            LeaderboardManager.getInstance().sendRequest(body, "resorts/" + ResortApp.resortManager.getResortId()
                    + "/user_groups/" + activeGroupId + "/locations", "POST");
        }
    }

    /** Writes the day's points to its log file, mirrors it to the data source and rebuilds the day's log. */
    public void saveTrack() {
        if (!unsaved)
            return;
        unsaved = false;
        lastSave = System.currentTimeMillis();
        String fileName = TrackLogManager.buildFileName(trackDate);
        if (DeviceDataSource.instance == null)
            DeviceDataSource.instance = new DeviceDataSource();
        DeviceDataSource.instance.syncTrack(trackPoints, fileName);
        DataSource mirror = ResortApp.dataSource;
        if (mirror != null && mirror.enabled)
            mirror.syncTrack(trackPoints, fileName);
        TrackLogManager.instance.saveCurrentLog();
        ResortApp.broadcastAction(ACTION_STATE_UPDATED);
    }

    // kind 0: the tracking notifications; prompt opens the app's notification settings when they are off.
    public boolean isNotificationEnabled(int kind, boolean prompt) {
        Context context = ResortApp.appContext;
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        NotificationChannel channel = kind == 0 ? manager.getNotificationChannel(".tracking") : null;
        boolean enabled = manager.areNotificationsEnabled() && (channel == null || channel.getImportance() != NotificationManagerCompat.IMPORTANCE_NONE);
        if (!enabled && prompt && ResortApp.hostActivity != null)
            ResortApp.hostActivity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
        return enabled;
    }

    // Battery Saver turned on while tracking or sharing: both wait until it is off again.
    public void showWarning(String message) {
        suspendedFlags = trackingFlags & 12;
        resume();
        if (ResortApp.hostActivity == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(ResortApp.hostActivity, R.style.DialogTheme)
                .setTitle("Battery Saver").setMessage(message).setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("Settings", new BatterySaverClickListener(this, 1));
        builder.setNegativeButton("OK", null);
        ResortApp.hostActivity.showDialog(builder.create(), "BatterySaverAlert", false, true);
    }

    // Battery Saver is off again: tracking and sharing resume.
    public void restoreSharing(int flags) {
        suspendedFlags = 0;
        setTrackingFlags(flags);
    }

    // The group the user shares the location with; 0 stops sharing.
    public void setActiveGroupId(int groupId) {
        activeGroupId = groupId;
        setTrackingFlags(groupId != 0 ? 8 : 24);
    }

    // The group whose members the map shows; 0 shows none.
    public void setSelectedGroupId(int groupId) {
        selectedGroupId = groupId;
        LeaderboardManager manager = LeaderboardManager.getInstance();
        manager.updateLocationSharing(groupId != 0 ? manager.findMembership(groupId) : null);
        if (mapController != null)
            manager.setMapController(mapController);
    }

    // A push about a group's shared locations: the map shows that group.
    public void openSharedGroup(int groupId) {
        if (groupId != 0)
            setSelectedGroupId(groupId);
    }

    // Provider changes need nothing here: the fixes say it all (older Android versions call these).
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

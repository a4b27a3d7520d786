/*
 * Keeps GPS tracking running as a started service that cannot be bound. Each start that finds the
 * service not yet in the foreground asks the shared AppState location manager for GPS updates,
 * with the AppState instance itself as the listener. When bits 0x4 or 0x8 of statusFlags are set,
 * it also schedules a repeating LocationUpdateTask and promotes itself to a foreground location
 * service. onCreate sets the thresholds that onStartCommand passes on, and onDestroy undoes both
 * the listener and the timer.
 */
package com.welriria.app;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Timer;

import notifications.NotificationHelper;

import app.core.AppState;
import app.core.LocationUpdateTask;

public class LocationService extends Service {
    public Timer locationTimer;
    /**
     * Both thresholds stay 0 until onCreate sets them to 500 ms and 20 m; Android runs onCreate
     * before the first onStartCommand.
     */
    public int minTimeMs = 0;
    public int minDistanceM = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        minTimeMs = 500;
        minDistanceM = 20;
    }

    @Override
    public void onDestroy() {
        // Updates may have been requested even when no timer was created, so the listener is
        // removed unconditionally and the timer only if one exists.
        AppState.getInstance().locationManager.removeUpdates(AppState.getInstance());
        if (locationTimer != null)
            locationTimer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the service already runs in the foreground as a location service, a repeated start returns
        // without requesting updates or scheduling a timer again.
        if (getForegroundServiceType() == ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            return Service.START_STICKY;

        AppState.getInstance().locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, minDistanceM, AppState.getInstance());

        // With neither bit set, updates are still requested, but the service gets no timer and no
        // foreground notification.
        if ((AppState.getInstance().statusFlags & 0xc) != 0) {
            // The null check keeps a later start from stacking a second timer, and
            // lastTrackingStart is stamped only when a new timer begins.
            if (locationTimer == null) {
                locationTimer = new Timer();
                AppState.getInstance().lastTrackingStart = System.currentTimeMillis();
                // The first run comes after 10 s and then every 10 s, on the Timer's own
                // background thread.
                locationTimer.schedule(new LocationUpdateTask(this), 10000, 10000);
            }
            Notification notification = NotificationHelper.getInstance().buildNotification(0,"","Tracking On","The app is actively using your location");
            if (Build.VERSION.SDK_INT >= 34)
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            else
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }


}

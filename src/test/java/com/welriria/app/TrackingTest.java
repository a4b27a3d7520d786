package com.welriria.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.main.MainActivity;
import start.AppTest;
import start.StartApp;

/** The tracking jobs' start: the app with location allowed, and a ride recorded by the location service. */
@Config(qualifiers = "w400dp-h2400dp") // a tall screen shows the whole Tracks page
public abstract class TrackingTest extends AppTest {
    protected ServiceController<LocationService> service;
    long time = System.currentTimeMillis() - 600_000;

    protected void startWithLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
    }

    /** Taps the today card's tracking switch. */
    protected void tapTrackingSwitch() {
        activity.findViewById(R.id.switchButton).performClick();
        StartApp.settle();
        runServices();
    }

    /** The location service the app asked Android to start (or stop) is started (or stopped) as Android would. */
    protected void runServices() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null && LocationService.class.getName().equals(started.getComponent().getClassName()))
            service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        else if (started == null && service != null && shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null)
            service.destroy();
    }

    /** The shown text view whose text starts so. */
    protected View textStarting(String prefix) {
        java.util.ArrayList<View> all = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(all, prefix, View.FIND_VIEWS_WITH_TEXT);
        for (View v : all)
            if (v.isShown() && ((TextView) v).getText().toString().startsWith(prefix)) return v;
        return null;
    }

    /** A fix from the GPS, 2 s after the last one. */
    protected void fix(double latitude, double longitude, double altitude) {
        time += 2000;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAltitude(altitude);
        l.setAccuracy(5);
        l.setVerticalAccuracyMeters(3);
        l.setSpeed(8);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + time * 1_000_000L);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Two runs: 200 m down, up the lift (no fixes on it), 300 m down; each fix 33 m further north. */
    protected void ride() {
        double lat = -36.87, lon = 147.28;
        for (int i = 0; i <= 20; i++) fix(lat += 0.0003, lon, 1600 - i * 10);
        lat -= 0.01;
        for (int i = 0; i <= 30; i++) fix(lat += 0.0003, lon, 1600 - i * 10);
        StartApp.settle();
    }

    protected static View tagged(View v, String tag) {
        if (tag.equals(v.getTag()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tagged(((ViewGroup) v).getChildAt(i), tag);
            if (found != null) return found;
        }
        return null;
    }

    /** A day recorded from the My Tracks page (tracking on, two runs, tracking off); then the day's 2D or 3D button. */
    protected void recordDayAndTap(String button) throws Exception {
        startWithLocation();
        open("My Tracks");
        tapTrackingSwitch();
        ride();
        tapTrackingSwitch();
        ((MainActivity) activity).dismissAlertDialog("DriveAlert");
        StartApp.settle();
        tagged(activity.getWindow().getDecorView(), button).performClick();
        StartApp.settle();
    }
}

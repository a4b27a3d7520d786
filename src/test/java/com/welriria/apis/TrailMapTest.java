package com.welriria.apis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welriria.FALLSCREEK.R;
import com.welriria.app.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import android.os.Looper;

import java.time.Duration;

import app.core.AppState;
import app.core.KeyHelper;
import app.core.LiftStatusManager;
import app.core.ResortApp;
import app.main.MainActivity;
import start.AppTest;
import start.StartApp;

@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w400dp-h1400dp")
public class TrailMapTest extends AppTest {
    static Location fix(double lat, double lng, float bearing) {
        Location l = new Location("gps");
        l.setLatitude(lat); l.setLongitude(lng); l.setAccuracy(10); l.setBearing(bearing); l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Winter chosen in the settings, as the settings page stores and announces it (the maps differ by season). */
    static android.app.Activity chooseWinter() {
        KeyHelper.putString("RT-ActiveSeason", "0");
        ResortApp.broadcastAction(InfoViewController.NOTE_SETTINGSCHANGED);
        StartApp.settle();
        return ResortApp.hostActivity; // the app starts afresh for the season
    }

    /** Waits for the lift status feed's answer from the local server. */
    static void liftStatusLoaded() throws InterruptedException {
        Screen.until(() -> !LiftStatusManager.getInstance().loading && !LiftStatusManager.getInstance().hadError);
    }

    static void feed(Location fix) {
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(AppState.getInstance().locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    static ShadowCanvas drawn(MapScrollViewController map) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(map.mapView.getWidth(), map.mapView.getHeight(), Bitmap.Config.ARGB_8888));
        map.mapView.draw(canvas);
        return shadowOf(canvas);
    }

    static String texts(Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        StartApp.texts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    static void tap(View v, PointF at) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        StartApp.settle();
    }

    @Test
    public void locatesTheRiderShowsLiftStatusAndOpensATappedLift() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        liftStatusLoaded(); // before the season changes
        activity = chooseWinter();
        liftStatusLoaded(); // a new season's token, then its feed
        open("Trail Map");
        MainActivity host = (MainActivity) activity;
        MapScrollViewController map = (MapScrollViewController) host.topController();
        // Locate Me, as the toolbar menu dispatches a tap on it
        assertTrue(host.toolbar.getMenu().performIdentifierAction(R.id.menu_locateMe, 0));
        StartApp.settle();
        assertEquals(1, AppState.getInstance().trackingFlags & 1);
        Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        feed(fix(-36.8656, 147.2797, 0));
        assertTrue(drawn(map).getDescription().contains("drawable/indicator"));
        // with a heading the marker becomes the heading arrow
        feed(fix(-36.8652, 147.2797, 90));
        assertTrue(drawn(map).getDescription().contains("drawable/headindicator"));
        // The options panel (a long press on the map) turns the lift status markers on: closed and on hold
        map.mapView.performLongClick();
        StartApp.settle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.liftsSwitch).performClick();
        StartApp.settle();
        liftStatusLoaded(); // the map asked for the feed again
        ShadowCanvas lifts = drawn(map);
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < lifts.getTextHistoryCount(); i++) marks.append(lifts.getDrawnTextEvent(i).text).append(' ');
        assertTrue(marks.toString().contains("X") && marks.toString().contains("||"));
        // A tap on the Village Chair line, {620,1180}-{900,640}, opens its details
        host.setBarsVisible(true);
        tap(map.mapView, map.mapView.convertPoint(760, 910));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Village Chair\nStatus\nOpen"));
        host.dismissAlertDialog("LiftDetailAlert");
        // Locate Me again (off, on) with the rider far off the map: an alert says so
        host.toolbar.getMenu().performIdentifierAction(R.id.menu_locateMe, 0);
        host.toolbar.getMenu().performIdentifierAction(R.id.menu_locateMe, 0);
        StartApp.settle();
        feed(fix(-36.90, 147.40, 0));
        StartApp.settle();
        String bounds = texts(ShadowDialog.getLatestDialog());
        assertTrue(bounds.contains(host.getString(R.string.outsideMapArea)) && bounds.contains("Latitude: -36.90000"));
    }
}

/*
 * Records a day, opens it on the 2D map and checks two features. Replay must move the bead along
 * the tracks, and sharing must send a picture with the day's summary. Replay advances as the map
 * view is drawn while the main looper's clock moves, so the test alternates draws and idling.
 */
package com.welriria.apis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.welriria.FALLSCREEK.R;
import com.welriria.app.TrackingTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.main.MainActivity;
import start.StartApp;

@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TrackMapTest extends TrackingTest {
    @Test
    public void replaysAndSharesARecordedDay() throws Exception {
        recordDayAndTap("2d");
        MainActivity host = (MainActivity) activity;
        MapScrollViewController map = (MapScrollViewController) host.topController();
        // Replay: the bead moves along the day's tracks as the map is drawn
        assertTrue(host.toolbar.getMenu().performIdentifierAction(R.id.map_replay, 0));
        // A 10×10 bitmap is enough, since only the draw calls matter, not the picture.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Sixty draws with 100 ms of looper time after each give replay six seconds to advance.
        for (int i = 0; i < 60; i++) {
            map.mapView.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Moving past the third point of the first track, or onto a later track, counts as
        // progress.
        assertTrue(map.replayTrackPoint > 2 || map.replayTrackIndex > 0);
        // Share: a picture of the tracks with the day's summary
        assertTrue(host.toolbar.getMenu().performIdentifierAction(R.id.menu_share, 0));
        StartApp.settle();
        // The share goes through a chooser, so the send intent is taken from its EXTRA_INTENT.
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://" + host.getPackageName() + ".fileprovider/"));
        // The text must begin with 2, a word, the distance with one decimal in km and a full stop,
        // for example 2 Runs (3.5 km).; (?s) lets the rest span lines.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).matches("(?s)2 \\w+ \\(\\d\\.\\d km\\)\\..*"));
    }
}

/*
 * Records a ride through the My Tracks page with notifications turned off: the first switch tap
 * asks about notifications before tracking starts, Not Now lets the location service start, and
 * after the two-run ride the second tap stops tracking. Then the day's saved points, today's run
 * count and vertical drop, and the card's text are checked. runServices starts or destroys the
 * service itself, since Robolectric does not run started services on its own.
 */
package com.welriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.core.AppState;
import app.core.GeoUtils;
import app.core.ResortApp;
import app.core.TrackLogManager;
import app.main.MainActivity;
import model.Dictionary;
import model.ListModel;
import start.StartApp;

public class LocationServiceTest extends TrackingTest {
    @Test
    public void switchRecordsTheRideIntoTheDaysLogAndFindsTheRuns() throws Exception {
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        startWithLocation();
        open("My Tracks");
        tapTrackingSwitch();
        // notifications are off: the user is asked first, and tracking waits for the answer
        assertNull(service);
        assertEquals(0, AppState.getInstance().trackingFlags & 4);
        DialogFragment ask = (DialogFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("TrackNoteAlert");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Not Now
        StartApp.settle();
        runServices();
        assertTrue("the location service was not started", service != null);
        assertTrue(screen().contains("Stop Tracking"));

        ride();
        tapTrackingSwitch();
        assertEquals(0, AppState.getInstance().trackingFlags & 4);
        ListModel points = (ListModel) GeoUtils.loadPlist(ResortApp.cacheDir, TrackLogManager.buildFileName(new Date()));
        // ride sends 21 fixes for the first run and 31 for the second, so all 52 are expected in
        // the file named for today's date.
        assertEquals(52, points.items.size());
        Dictionary today = TrackLogManager.instance.getTodayLog();
        // Two runs come from the two descents; logDrop is their summed drop, 20 × 10 m plus 30 ×
        // 10 m = 500 m, checked within 1 m.
        assertEquals(2, ((ListModel) today.get("logRuns")).items.size());
        assertEquals(500, today.getFloat("logDrop"), 1);
        String shown = screen();
        assertTrue(shown, shown.contains("Start Tracking") && shown.contains("Today:  2 "));
    }
}

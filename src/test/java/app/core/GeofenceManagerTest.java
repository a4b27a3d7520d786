/*
 * Checks the at-base tracking prompt. Location permissions are granted before start. A fix near
 * the resort but away from its base shows nothing, and a fix at the base shows the prompt.
 * Accepting the prompt sets tracking flag 4 and starts LocationService. After logging stops,
 * leaving and returning to the base the same day shows no second prompt.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welriria.app.LocationService;
import com.welriria.app.TrackingTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.main.MainActivity;
import start.StartApp;

public class GeofenceManagerTest extends TrackingTest {
    @Test
    public void arrivingAtTheBaseAreaOffersTrackingOnceADay() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        start();
        FragmentManager fm = ((MainActivity) activity).getSupportFragmentManager();
        fix(-36.8600, 147.2797, 1500); // 600 m from the base: near the resort, not at its base
        StartApp.settle();
        assertNull(fm.findFragmentByTag("TrackingAlert"));
        fix(-36.8657, 147.2797, 1500);
        StartApp.settle();
        DialogFragment prompt = (DialogFragment) fm.findFragmentByTag("TrackingAlert");
        assertNotNull("no at-base prompt", prompt);
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        // The flags are masked down to the value 4 alone, so the other flags may be set either
        // way.
        assertEquals(4, AppState.getInstance().trackingFlags & 4);
        assertEquals(LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Tracking is stopped first, so a missing second prompt cannot be explained by tracking
        // still running.
        ResortApp.broadcastAction("com.welriria.action.stopLogging");
        fix(-36.8600, 147.2797, 1500);
        fix(-36.8657, 147.2797, 1500);
        StartApp.settle();
        assertNull("asked twice in a day", fm.findFragmentByTag("TrackingAlert"));
    }
}

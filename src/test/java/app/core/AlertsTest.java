/*
 * Checks three alert paths from the main screen. The home button opens the emergency alert, whose
 * positive button starts a dial intent. With the network switched off, refreshing Lifts shows the
 * no-internet alert, and dismissing it leaves no spinner. With the network restored, the same
 * refresh shows a spinner that goes away, with no alert, once loading ends.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welriria.FALLSCREEK.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

import app.main.MainActivity;
import start.AppTest;
import start.StartApp;

public class AlertsTest extends AppTest {
    /**
     * Looks up a dialog fragment by its tag and returns its AlertDialog; if no fragment has that
     * tag, getDialog is called on null and throws a NullPointerException.
     */
    private AlertDialog dialog(FragmentManager fm, String tag) {
        return (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    private String text(AlertDialog dialog) {
        StringBuilder shown = new StringBuilder();
        // Gathers the texts shown in the dialog's window; the assertions also use this text as
        // their failure message.
        StartApp.texts(dialog.getWindow().getDecorView(), shown);
        return shown.toString();
    }

    @Test
    public void emergencyAlertDialsNoInternetAlertAndTheSpinnerWhileLiftsLoad() throws Exception {
        start();
        awaitNetwork();
        FragmentManager fm = ((MainActivity) activity).getSupportFragmentManager();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        StartApp.settle();
        AlertDialog emergency = dialog(fm, "EmergencyAlert");
        assertTrue(text(emergency), text(emergency).contains("call Ski Patrol"));
        emergency.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // Action and data are compared as one string, so a failure shows both.
        assertEquals(Intent.ACTION_DIAL + " tel:000", dial.getAction() + " " + dial.getData());

        open("Lifts");
        awaitNetwork();
        ShadowConnectivityManager network = shadowOf(ResortApp.connectivityManager);
        // The active network is saved before it is switched off, so it can be restored for the
        // final refresh.
        NetworkInfo online = ResortApp.connectivityManager.getActiveNetworkInfo();
        network.setDefaultNetworkActive(false);
        network.setActiveNetworkInfo(null);
        assertFalse(ResortApp.isNetworkAvailable());
        shadowOf(activity).clickMenuItem(R.id.menu_generalrefresh);
        StartApp.settle();
        AlertDialog offline = dialog(fm, "ReachableAlert");
        assertTrue(text(offline), text(offline).contains("Lift status not available\nThere is no internet connection"));
        offline.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        assertNull(fm.findFragmentByTag("spinner"));

        network.setDefaultNetworkActive(true);
        network.setActiveNetworkInfo(online);
        shadowOf(activity).clickMenuItem(R.id.menu_generalrefresh);
        // Only the pending fragment transactions run here, so the spinner is seen before
        // awaitNetwork lets the load finish.
        fm.executePendingTransactions();
        assertNotNull("spinner while the lifts load", fm.findFragmentByTag("spinner"));
        awaitNetwork();
        assertNull(fm.findFragmentByTag("spinner"));
        assertNull(fm.findFragmentByTag("ReachableAlert"));
    }
}

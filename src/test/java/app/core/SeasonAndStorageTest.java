/*
 * Covers two settings flows. Picking the other season in the preferences list must broadcast
 * .switchSeason, set the manual-change flag, reset the season-bound log index and rebuild the host
 * activity with that season's views. Then choosing data source 1 with the cloud first-run flag set
 * brings up a sign-in dialog; declining it keeps logs in DeviceDataSource and shows a warning. The
 * helpers read the top preference fragment and the texts of a tagged dialog fragment.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.welriria.FALLSCREEK.R;

import org.junit.Test;

import app.main.MainActivity;
import start.AppTest;
import start.StartApp;

public class SeasonAndStorageTest extends AppTest {
    /**
     * Valid only after the preferences menu item was tapped, when MainActivity's top controller is
     * the preference screen; otherwise the cast fails.
     */
    private PreferenceFragmentCompat settings() {
        return (PreferenceFragmentCompat) ((MainActivity) activity).topController();
    }

    /**
     * Finds a dialog fragment by tag and gathers its dialog's texts; an absent tag throws.
     */
    private String dialogText(FragmentManager fm, String tag) {
        StringBuilder shown = new StringBuilder();
        StartApp.texts(((DialogFragment) fm.findFragmentByTag(tag)).getDialog().getWindow().getDecorView(), shown);
        return shown.toString();
    }

    @Test
    public void aSeasonPickedInSettingsResetsTheAppAndDeclinedDriveKeepsLogsOnTheDevice() throws Exception {
        start();
        boolean summer = ResortApp.resortManager.summerActive;
        StringBuilder heard = new StringBuilder();
        ResortApp.broadcaster.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.append(intent.getAction());
            }
        }, new IntentFilter(".switchSeason"));
        // Set to 2 beforehand, so the later check for 0 shows that the season change reset it.
        KeyHelper.putInt(2, "RT-LogSeasonYearIndex");
        shadowOf(activity).clickMenuItem(R.id.menu_preferences);
        StartApp.settle();
        ((ListPreference) settings().findPreference("RT-ActiveSeason")).setValue(summer ? "0" : "1");
        // Leaving the settings page applies the choice.
        activity.onBackPressed();
        StartApp.settle();
        assertNotEquals(summer, ResortApp.resortManager.summerActive);
        activity = ResortApp.hostActivity; // a season has its own day/night resources: the page is made anew
        FragmentManager fm = ((MainActivity) activity).getSupportFragmentManager();
        assertEquals(".switchSeason", heard.toString());
        assertTrue(KeyHelper.getBoolean("RT-ManualSeasonChange"));
        assertEquals("a season-bound choice starts over", 0, KeyHelper.getInt("RT-LogSeasonYearIndex"));
        // The first view item's title depends on the season: "Trails" once switched from summer to
        // winter, "Trails & Rides" once switched from winter to summer.
        assertEquals(summer ? "Trails" : "Trails & Rides", ResortApp.resortManager.masterViews.getArray("viewItems").getObject(0).getString("baseTitle"));

        // Drive chosen on the Tracking page (which shows the choice only where Play services are installed, not on this host)
        KeyHelper.setBoolean("RT-CloudFirstRun", true);
        // With RT-CloudFirstRun true, selecting source 1 raises the "DriveSaveAlert" sign-in
        // dialog, whose negative button is the decline.
        ResortApp.selectDataSource(1);
        StartApp.settle();
        assertTrue(dialogText(fm, "DriveSaveAlert"), dialogText(fm, "DriveSaveAlert").contains("Sign In"));
        ((AlertDialog) ((DialogFragment) fm.findFragmentByTag("DriveSaveAlert")).getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        assertTrue(dialogText(fm, "WarnAlert"), dialogText(fm, "WarnAlert").contains("Logs will be stored locally."));
        assertTrue(ResortApp.dataSource instanceof DeviceDataSource);
        // "0" under RT-UseCloud records that the cloud was declined.
        assertEquals("0", KeyHelper.getString("RT-UseCloud"));
    }
}

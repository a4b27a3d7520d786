/*
 * Drives the settings screens of the started app and checks what each choice stores and shows. It
 * opens the preferences from the options menu and sets one refresh interval with the minute picker
 * dialog. It then restores the default intervals, looks at the tracking page and switches the
 * units list from metric to imperial. The helpers below wrap Screen's lookups in the activity's
 * decor view and the back button, and tap and back settle the app afterwards so the next lookup
 * sees the new screen.
 */
package com.welriria.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.welriria.FALLSCREEK.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.core.GeoUtils;
import app.core.KeyHelper;
import start.AppTest;
import start.StartApp;

public class InfoViewControllerTest extends AppTest {
    void tap(String text) {
        Screen.tap(activity.getWindow().getDecorView(), text);
    }

    Object shown(String text) {
        return Screen.find(activity.getWindow().getDecorView(), text);
    }

    void back() {
        activity.onBackPressed();
        StartApp.settle();
    }

    @Test
    public void settingsScreensSetUnitsTrackingAndRefreshIntervals() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.menu_preferences);
        StartApp.settle();
        assertTrue(screen(), screen().contains("Units:  Metric (m, km)"));

        tap("Refresh Intervals");
        // Only these five feeds have an interval row; the three pages checked next must not show
        // one.
        for (String page : new String[] {"Conditions", "Lifts", "Events", "Trails", "Cams"})
            assertNotNull(page, shown(page));
        for (String page : new String[] {"Deals", "Parking", "Photos"})
            assertNull(page, shown(page));
        tap("Conditions");
        MinuteIntervalPickerDialog picker = (MinuteIntervalPickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("Conditions Refresh Interval", picker.title);
        // The dialog's TimePicker is not exposed, so it is read by reflection under the field name
        // mTimePicker.
        TimePicker time = ReflectionHelpers.getField(picker, "mTimePicker");
        assertEquals(TimePicker.MODE_SPINNER, time.getMode()); // the picker steps as the dialog expects
        time.setHour(1);
        time.setMinute(time.getMinute() + 1); // one step of the spinner is five minutes
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        // With the hour at 1 and the spinner one step on, the stored value is 65 minutes in
        // milliseconds, 65 × 60000 = 3,900,000, and the row shows it as 1 hr 5 min.
        assertEquals(65 * 60000, KeyHelper.getLong("RT-RefreshIntervalConditions"));
        assertNotNull(shown("1 hr 5 min"));
        tap("Restore Default Intervals");
        assertNull(shown("1 hr 5 min"));
        // Restoring the defaults writes -1 under the key, and the custom interval text disappears
        // from the row.
        assertEquals(-1, KeyHelper.getLong("RT-RefreshIntervalConditions"));
        back();

        tap("Tracking");
        assertNotNull(shown("GPS Accuracy:  "));
        back();
        tap("Units:  Metric (m, km)");
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the units list is the imperial choice, as the row text checked after the click
        // shows.
        choice.getListView().performItemClick(null, 0, 0);
        StartApp.settle();
        assertNotNull(shown("Units:  Imperial (ft, mi)"));
        back();
        // The static flag is checked only after leaving the page, so the unit change must have
        // reached GeoUtils by then.
        assertFalse(GeoUtils.useMetric);
    }
}

/*
 * Records a day of tracking, opens its detail page and checks the two exports it offers. The GPX
 * export goes out as a send intent wrapped in a chooser, and its attached stream is read back
 * through the content resolver. The KML view first warns when no Google Earth package is
 * installed. Once such a package is registered with the shadow package manager, the same menu item
 * starts a view intent on the KML data. Both documents are expected to hold the two tracks from
 * the ride.
 */
package com.welriria.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welriria.app.TrackingTest;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.main.MainActivity;
import start.StartApp;

public class TrackDetailControllerTest extends TrackingTest {
    /**
     * Reads the whole stream as UTF-8 text.
     */
    private String read(Uri uri) throws Exception {
        // not closed: closing the provider's stream needs java.io opened to Robolectric
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void dayDetailListsTheRunsAndExportsThemAsGpxAndKml() throws Exception {
        startWithLocation();
        open("My Tracks");
        tapTrackingSwitch();
        ride();
        tapTrackingSwitch();
        // Today's row in the day list carries the view tag today.
        activity.getWindow().getDecorView().findViewWithTag("today").performClick();
        StartApp.settle();
        String shown = screen();
        assertTrue(shown, shown.contains("Email as GPX Document"));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        open("Email as GPX Document");
        Intent chooser = app.getNextStartedActivity();
        // The chooser wraps the real send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/gpx+xml", send.getType());
        String gpx = read(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Splitting on the tag gives one more piece than there are tags, so two tracks give three
        // pieces.
        assertEquals(gpx, 2, gpx.split("<trk>").length - 1);
        // The ride's fixes lie at latitudes beginning -36.8.
        assertTrue(gpx, gpx.contains("lat=\"-36.8"));

        // With no Google Earth installed, the app shows the WarnAlert dialog instead of starting
        // an activity.
        open("View in Google Earth");
        FragmentManager fm = ((MainActivity) activity).getSupportFragmentManager();
        StringBuilder alert = new StringBuilder();
        StartApp.texts(((DialogFragment) fm.findFragmentByTag("WarnAlert")).getDialog().getWindow().getDecorView(), alert);
        assertTrue(alert.toString(), alert.toString().contains("Unable to Display Tracks"));
        ((DialogFragment) fm.findFragmentByTag("WarnAlert")).dismiss();
        StartApp.settle();
        // Registering a package under the Google Earth name is enough for the second attempt to
        // start the view intent.
        PackageInfo earth = new PackageInfo();
        earth.packageName = "com.google.earth";
        earth.applicationInfo = new android.content.pm.ApplicationInfo();
        earth.applicationInfo.packageName = earth.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(earth);
        open("View in Google Earth");
        Intent view = app.getNextStartedActivity();
        assertEquals("application/vnd.google-earth.kml+xml", view.getType());
        String kml = read(view.getData());
        // The same count as the GPX: two Placemark elements for the two tracks.
        assertEquals(kml, 2, kml.split("<Placemark>").length - 1);
    }
}

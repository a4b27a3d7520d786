/*
 * Runs the Strava connection against a local server. A day is first recorded with TrackingTest's
 * tracking helpers. The connect button in the "Strava" dialog fires a browser intent, and the test
 * follows that URL itself to obtain the redirect back into the app. After the token exchange it
 * backdates expires_at, so postActivity has to refresh the token before uploading the day. It then
 * checks the new token, the toast and the saved post data.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;

import com.welriria.FALLSCREEK.R;
import com.welriria.app.TrackingTest;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.main.MainActivity;
import model.Dictionary;
import model.NumberValue;
import start.StartApp;

public class StravaManagerTest extends TrackingTest {
    /**
     * Finds a dialog fragment by tag in the activity's fragment manager and gathers the texts of
     * its dialog's decor view.
     */
    private String dialogText(String tag) {
        StringBuilder shown = new StringBuilder();
        FragmentManager fm = ((MainActivity) activity).getSupportFragmentManager();
        StartApp.texts(((DialogFragment) fm.findFragmentByTag(tag)).getDialog().getWindow().getDecorView(), shown);
        return shown.toString();
    }

    @Test
    public void connectsThroughOAuthThenRefreshesTheTokenAndPostsTheDayAsGpx() throws Exception {
        startWithLocation();
        open("My Tracks");
        // Switching tracking on, riding and switching it off leaves today's log for the post later
        // in the test.
        tapTrackingSwitch();
        ride();
        tapTrackingSwitch();

        shadowOf(activity).clickMenuItem(R.id.menu_preferences);
        StartApp.settle();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) ((MainActivity) activity).topController();
        // Opening the track sub-screen replaces the top controller, so it is fetched again before
        // the Strava entry is tapped.
        settings.findPreference("preferences_track").performClick();
        StartApp.settle();
        settings = (PreferenceFragmentCompat) ((MainActivity) activity).topController();
        settings.findPreference("pref_stravaconnect").performClick();
        StartApp.settle();
        FragmentManager fm = ((MainActivity) activity).getSupportFragmentManager();
        ((DialogFragment) fm.findFragmentByTag("Strava")).requireView().findViewById(R.id.connect).performClick();
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());

        // The browser: Strava (the local server) signs the user in and sends it back to the app's redirect.
        HttpURLConnection page = (HttpURLConnection) new URL(browse.getData().toString()).openConnection();
        // Redirects are not followed, so the 302's Location header, which holds the app's redirect
        // URI with the authorisation result, can be read.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Uri back = Uri.parse(page.getHeaderField("Location"));
        ActivityController<?> running = ReflectionHelpers.getField(shadowOf(activity), "controller");
        // The redirect URI reaches the running activity as a new VIEW intent, as it would from the
        // browser; awaitNetwork then waits for the token exchange.
        running.newIntent(new Intent(Intent.ACTION_VIEW, back));
        awaitNetwork();
        assertTrue(dialogText("WarnAlert"), dialogText("WarnAlert").contains("Connected with Strava"));
        Dictionary token = (Dictionary) KeyHelper.getObject("RT-StravaData");
        assertNotNull(token.getString("access_token"));

        // Hours later the token has expired: posting refreshes it first (the day detail's Strava row calls postActivity).
        StravaManager.getInstance().stravaData.put(new NumberValue(System.currentTimeMillis() / 1000 - 60), "expires_at");
        StravaManager.getInstance().postActivity(TrackLogManager.instance.getTodayLog());
        // Waited twice, because the refresh and the upload are separate network requests.
        awaitNetwork();
        awaitNetwork();
        assertNotEquals(token.getString("access_token"), ((Dictionary) KeyHelper.getObject("RT-StravaData")).getString("access_token"));
        assertEquals("Activity Posted to Strava", ShadowToast.getTextOfLatestToast());
        assertNotNull(((Dictionary) KeyHelper.getObject("RT-StravaLastPostedData")).get("id"));
    }
}

/*
 * Opens Resort Links from the More list and checks where each link row leads: web and bundled
 * pages load in the in-app web view at the expected address, and the PDF row hands off to an
 * outside viewer. follow taps a row, reads the web view's last loaded URL, then closes the page
 * with its done button so the next tap starts from the list again.
 */
package com.welriria.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import app.main.MainActivity;
import start.AppTest;
import start.StartApp;

public class WebListViewControllerTest extends AppTest {
    /** Taps the link row and returns the address its page loads, then goes back to the list. */
    String follow(String link) {
        Screen.tap(activity.getWindow().getDecorView(), link);
        WebViewController page = Screen.webPage(activity);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        page.doneButton.performClick();
        StartApp.settle();
        return url;
    }

    @Test
    public void linksOpenTheirPagesBundledHelpDirectionsAndPdf() throws Exception {
        start();
        open("More");
        Screen.tap(activity.getWindow().getDecorView(), "Resort Links");
        assertEquals("https://feeds.skiapp.example/news.html", follow("Resort News"));
        assertTrue(follow("Trail Rules").matches("file:///android_asset/help/Code_.*AU\\.html")); // .html added
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=Falls+Creek+VIC+3699+Australia&travelmode=driving",
                follow("Getting Here"));

        Screen.tap(activity.getWindow().getDecorView(), "Trail Map (PDF)");
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        // The PDF row starts an ACTION_VIEW intent instead of pushing a page, so the list stays on
        // top and no web page is shown.
        assertTrue(((MainActivity) activity).topController() instanceof WebListViewController);
        assertNull(Screen.webPage(activity));
    }
}

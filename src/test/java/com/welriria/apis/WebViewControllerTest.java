/*
 * Checks how the web page controller loads content: given HTML text it loads that text, and with
 * no active network it loads nothing for an https address but still loads a bundled asset page,
 * with .html appended to the asset path. show puts the page on screen, reads what the web view
 * loaded, then dismisses it so each call starts fresh.
 */
package com.welriria.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import app.main.MainActivity;
import start.AppTest;
import start.StartApp;

public class WebViewControllerTest extends AppTest {
    /** Shows the page as the app does and returns what its web view loaded (HTML text or address). */
    String show(WebViewController page) {
        ((MainActivity) activity).replaceFragment(page);
        StartApp.settle();
        ShadowWebView web = shadowOf(Screen.webPage(activity).webView);
        // A page built from a string goes through loadDataWithBaseURL and an address through
        // loadUrl; the data call is checked first, and when neither ran the result is null.
        String loaded = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl();
        page.dismiss();
        StartApp.settle();
        return loaded;
    }

    @Test
    public void htmlIsShownAndOfflineOnlyBundledPagesLoad() throws Exception {
        start();
        assertTrue(show(WebViewController.newInstanceWithString("<p>Free lessons at 10</p>", "Lessons")).endsWith("<p>Free lessons at 10</p>"));
        // Clearing the active network info makes the device look offline for the two calls that
        // follow.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(show(WebViewController.newInstance("https://feeds.skiapp.example/news.html", "News")));
        assertEquals("file:///android_asset/help/Sharing.html", show(WebViewController.newInstance("file:///android_asset/help/Sharing", "Sharing")));
    }
}

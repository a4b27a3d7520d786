/*
 * Walks the trails page end to end: the safety alert shown on first open is dismissed, the feed's
 * rows appear, a search for "bowl" narrows the list, a row opens the trail's map page, and Back
 * returns. The refresh menu then reloads the rows without showing the alert again.
 */
package com.welriria.apis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.welriria.FALLSCREEK.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

public class TrailViewControllerTest extends FeedPageTest {
    @Test
    public void trailsPageShowsTheFeedSearchesRefreshesAndOpensATrailsInfo() throws Exception {
        start();
        openPage("TrailViewController");
        assertTrue(dialog(), dialog().contains("Trail Safety"));
        ShadowDialog.getLatestDialog().dismiss();
        waitFor("Home Trail", "Eagle Bowl", "Terrain Park");
        menu(R.id.action_search);
        ((SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("bowl", false);
        // The query is set without submitting it, so the list must filter as the text changes;
        // settle runs the main looper so that happens before the screen is read.
        StartApp.settle();
        assertTrue(screen(), screen().contains("Eagle Bowl"));
        assertFalse(screen(), screen().contains("Home Trail"));
        open("Eagle Bowl");
        waitFor("Eagle Bowl\nMap\n");
        activity.onBackPressed();
        StartApp.settle();
        menu(R.id.menu_generalrefresh);
        waitFor("Home Trail", "Eagle Bowl");
        assertFalse("the periodic alert shows once a day", dialog().contains("Trail Safety"));
    }
}

/*
 * Starts the app and compares the bottom navigation with the bundled configuration's "barItems".
 * Each item's baseTitle must be the tab at the same index and must also appear on screen, with a
 * "More" tab after them. After a relaunch, no configured tab icon may carry a colour filter.
 */
package com.welriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriria.FALLSCREEK.R;

import org.junit.Test;

import app.core.ResortApp;
import model.Dictionary;
import model.ListModel;
import start.AppTest;

public class AppStartTest extends AppTest {
    @Test
    public void launcherShowsTheTabsOfTheBundledConfiguration() throws Exception {
        start();
        assertTrue(activity instanceof TabViewController);
        ListModel barItems = ResortApp.resortManager.masterViews.getArray("barItems");
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        // Tab index equals barItems index, so the tab order follows the configuration; the
        // appended tab sits at index barItems.items.size().
        for (int i = 0; i < barItems.items.size(); i++) {
            String title = ((Dictionary) barItems.get(i)).getString("baseTitle");
            assertEquals(title, tabs.getMenu().getItem(i).getTitle().toString());
            assertTrue(screen().contains(title));
        }
        assertEquals("More", tabs.getMenu().getItem(barItems.items.size()).getTitle().toString());
        relaunch(); // the cells tinted "map" and "tr_award"; the rebuilt tabs keep their own colours
        tabs = activity.findViewById(R.id.bottom_navigation);
        // A null colour filter means the icon keeps its own drawable colours.
        for (int i = 0; i < barItems.items.size(); i++)
            assertNull(tabs.getMenu().getItem(i).getTitle().toString(), tabs.getMenu().getItem(i).getIcon().getColorFilter());
    }
}

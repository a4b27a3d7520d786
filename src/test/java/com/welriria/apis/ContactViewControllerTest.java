/*
 * Walks the village directory from the More tab. It checks the category rows and the Dining list,
 * which is downloaded on first opening. It then uses a row's call button and opens the row's
 * detail page, whose location link leads to the village map page titled with that place.
 */
package com.welriria.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.welriria.FALLSCREEK.R;

import org.junit.Test;

import app.main.MainActivity;
import start.AppTest;
import start.StartApp;

public class ContactViewControllerTest extends AppTest {
    @Test
    public void contactIsListedByCategoryAndOpensItsDetailsCallAndPlaceOnTheVillageMap() throws Exception {
        start();
        open("More");
        Screen.tap(activity.getWindow().getDecorView(), "Village Directory");
        View root = activity.getWindow().getDecorView();
        assertTrue(screen(), screen().contains("Dining\n") && screen().contains("Shops\n"));
        Screen.tap(root, "Dining");
        Screen.until(() -> Screen.find(root, "Alpine Cafe") != null); // the downloaded list, on the first opening
        assertNotNull(screen(), Screen.find(root, "Alpine Cafe"));
        View row = Screen.find(root, "Summit Grill");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.b0).performClick();
        // The b0 button starts an ACTION_DIAL intent with a tel: URI of the row's number, which
        // the shadow records instead of launching.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+61 3 5758 1000", call.getData().toString());

        StartApp.settle(); // taps within a second of the last one are dropped
        // The accessory image opens the place's detail page.
        row.findViewById(R.id.cellImageAccessory).performClick();
        StartApp.settle();
        assertNotNull(screen(), Screen.find(root, "Tap to place a call"));
        Screen.tap(root, "See location on base area map");
        Object page = ((MainActivity) activity).topController();
        assertTrue(page instanceof VillageScrollViewController);
        // The map page receives the place name as its "pageTitle" argument.
        assertEquals("Summit Grill", ((VillageScrollViewController) page).getArguments().getString("pageTitle"));
    }
}

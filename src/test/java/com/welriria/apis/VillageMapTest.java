/*
 * Checks the village map: choosing the Dining tag in the tag panel narrows the map's callouts to
 * places tagged dining, and tapping a callout opens that place's details page. Each entry of
 * calloutList is a map holding the place's dictionary under uDic and its view under cview, and the
 * test reads both.
 */
package com.welriria.apis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.main.MainActivity;
import app.map.FriendCallout;
import model.Dictionary;
import start.StartApp;

@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w400dp-h1400dp")
public class VillageMapTest extends FeedPageTest {
    @Test
    public void showsContactsOfTheChosenTagAndOpensATappedOne() throws Exception {
        start();
        openPage("VillageScrollViewController");
        VillageScrollViewController map = (VillageScrollViewController) ((MainActivity) activity).topController();
        // The count before filtering, so the check below can prove the tag removed some callouts
        // but not all of them.
        int all = map.calloutList.size();
        // the tag panel opens by itself the first time; "Dining" keeps only the places to eat
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The panel's buttons are matched by their shown text rather than by position, so the loop
        // works whatever order the tags come in.
        for (int id : VillageScrollViewController.getButtonIds())
            if ("Dining".contentEquals(((Button) panel.findViewById(id)).getText())) panel.findViewById(id).performClick();
        StartApp.settle();
        assertTrue(map.calloutList.size() > 0 && map.calloutList.size() < all);
        for (HashMap callout : map.calloutList)
            assertTrue(((Dictionary) callout.get("uDic")).getArray("tags").toString().contains("dining"));
        // a tap on a callout opens the place's details
        FriendCallout first = (FriendCallout) map.calloutList.get(0).get("cview");
        String name = ((Dictionary) map.calloutList.get(0).get("uDic")).getString("name");
        long t = SystemClock.uptimeMillis();
        // The tap lands on the callout's centre, worked out from its position and size in its
        // parent; a down and an up 50 ms apart at the same point make a tap rather than a drag.
        float x = first.getX() + first.getWidth() / 2f, y = first.getY() + first.getHeight() / 2f;
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartApp.settle();
        assertTrue(screen(), screen().startsWith("Details\n" + name + "\n"));
    }
}

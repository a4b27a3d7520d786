/*
 * Checks the home dashboard. Once both the forecast notice and the popup dialog have appeared,
 * every expected cell text must be on screen, and the popup is read and dismissed. tapCell then
 * opens pages through the cells' buttons: My Day leads to TrackViewController, Trails & Rides to
 * TrailViewController, and the notice cell loads its link in a web page.
 */
package com.welriria.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriria.cells.BaseCell;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.main.MainActivity;
import start.AppTest;
import start.StartApp;

public class HomeViewControllerTest extends AppTest {
    /**
     * Searches depth-first for the first TextView whose text equals the string exactly, returning
     * it as a View, or null if none matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the home cell showing this text. */
    void tapCell(String text) {
        // Climbs from the label to its enclosing BaseCell and clicks the cell's button rather than
        // the label; a text outside any cell ends in a failed cast or a null parent and throws.
        View v = find(activity.getWindow().getDecorView(), text);
        while (!(v instanceof BaseCell)) v = (View) v.getParent();
        ((BaseCell) v).button.performClick();
        StartApp.settle();
    }

    Object top() {
        return ((MainActivity) activity).topController();
    }

    @Test
    public void dashboardShowsItsCellsAndTheNoticeAndOpensTheTappedPage() throws Exception {
        start();
        // Waits until both the notice text and a dialog are present, as the asserts below read
        // both.
        Screen.until(() -> screen().contains("Up to 20 cm") && ShadowDialog.getLatestDialog() != null);
        String shown = screen();
        for (String cell : new String[] {"My Day", "Lifts Open", "Explore", "Trails & Rides", "Webcams", "VIL", "SUM", "Tickets"})
            assertTrue(shown, shown.contains(cell));
        assertTrue(shown.contains("Up to 20 cm forecast for the weekend. Tap for more information…"));
        Dialog popup = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        StartApp.texts(popup.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("Early bird passes"));
        popup.dismiss();

        tapCell("My Day");
        assertTrue(top() instanceof TrackViewController);
        // Home is reopened through its tab so the next cell is on screen again.
        open("Home");

        tapCell("Trails & Rides");
        assertTrue(top() instanceof TrailViewController);
        activity.onBackPressed();
        StartApp.settle();
        tapCell("Up to 20 cm forecast for the weekend. Tap for more information…");
        // The notice cell's tap loads its link in the web page; the shadow web view records the
        // last URL loaded.
        assertEquals("https://feeds.skiapp.example/news.html", shadowOf(Screen.webPage(activity).webView).getLastLoadedUrl());
    }
}

package com.welriria.apis;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.core.ResortApp;

public class LiftsViewControllerTest extends FeedPageTest {
    @Test
    public void liftsPageShowsTheStatusFeedAndATappedLiftsDetails() throws Exception {
        start();
        open("Lifts");
        // Village Chair is open in both seasons' feeds; Ridge T-Bar is closed in winter and absent from the summer feed.
        String shown = waitFor("Village Chair\nOpen 8:30 AM\u2014");
        assertTrue(shown, shown.contains(ResortApp.resortManager.summerActive ? "Ridge T-Bar\nUnknown" : "Ridge T-Bar\nClosed"));
        assertTrue("a lift with a map can be tapped", row("Village Chair").isEnabled());
        open("Village Chair");
        String detail = dialog();
        assertTrue(detail, detail.startsWith("Village Chair\n"));
        assertTrue(detail, detail.contains("Status\nOpen\nHours\n8:30"));
        assertTrue(detail, detail.contains("Type\nQuad chair") && detail.contains("Capacity\n4 Passengers"));
    }
}

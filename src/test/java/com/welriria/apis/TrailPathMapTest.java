/*
 * Opens the trails page from the feed, taps the Home Trail row and checks that the map controller
 * now on top carries that trail's tag, and that drawing its map view records the trail's path and
 * colour. LEGACY graphics mode lets Robolectric's ShadowCanvas keep a text description of each
 * drawn path, which the assertions read.
 */
package com.welriria.apis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import app.main.MainActivity;

@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w400dp-h1400dp")
public class TrailPathMapTest extends FeedPageTest {
    @Test
    public void aTrailRowOpensTheMapWithItsPath() throws Exception {
        start();
        openPage("TrailViewController");
        open("Home Trail");
        MapScrollViewController map = (MapScrollViewController) ((MainActivity) activity).topController();
        assertEquals("Home Trail", map.getTag());
        // The bitmap is sized to the map view's laid-out width and height, so the draw covers the
        // whole view.
        Canvas canvas = new Canvas(Bitmap.createBitmap(map.mapView.getWidth(), map.mapView.getHeight(), Bitmap.Config.ARGB_8888));
        map.mapView.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // the trail's path in the feed, {600,1200}:{700,1000}:{760,820}:{880,650}, outlined and drawn in the trail colour
        assertTrue(drawn.getDescription().contains("Path [Point(600.0,1200.0,MOVE_TO), Point(700.0,1000.0,LINE_TO)"));
        // Only the last path paint is checked, so the coloured trail line must be the final path
        // drawn; an outline drawn after it would fail this.
        assertEquals(0xFFE91E63, drawn.getDrawnPathPaint(drawn.getPathPaintHistoryCount() - 1).getColor());
    }
}

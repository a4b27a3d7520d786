package geo;

import android.graphics.PointF;

/** Where a position lies on the resort's maps: the map index (-1 for none) and the map point. */
public class MapPosition {
    public PointF point = new PointF();
    public int mapIndex = -1;
}

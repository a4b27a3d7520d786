package app.core;

import android.graphics.RectF;

/** A map's linear georeference (see ResortConfig.buildGridTransform and projectToScreen). */
public final class TileMap {
    public RectF mapRect;
    public double rotation;
    public double gridXOrigin, gridYOrigin;
    public double hPixelsPerMeter, vPixelsPerMeter;
    public double basePointX, basePointY;
}

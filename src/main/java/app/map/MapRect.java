package app.map;

import android.graphics.PointF;

import model.FlagValue;

/** A place on one of the maps: mapIndex (-1 when it is on none) and its centre in map pixels. */
public class MapRect extends FlagValue {
    public int mapIndex = -1;
    public PointF center = new PointF();
}

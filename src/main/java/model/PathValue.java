package model;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.core.GeoUtils;

// A trail or item outline in map pixels; type 1 marks a steep trail.
public class PathValue extends FlagValue {
    public final Path path = new Path();
    public int type;

    // "{x,y}" points joined into a line.
    public PathValue(String[] parts) {
        for (int i = 0; i < parts.length; i++) {
            PointF p = GeoUtils.toPoint(parts[i]);
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
    }

    // A single point is marked by a small circle.
    public PathValue(PointF point) {
        path.addCircle(point.x, point.y, 12, Path.Direction.CW);
    }

    public PathValue(RectF rect) {
        path.addRect(rect, Path.Direction.CW);
    }
}

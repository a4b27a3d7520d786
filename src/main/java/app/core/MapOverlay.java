package app.core;

import android.graphics.PointF;
import android.graphics.RectF;

import model.BinaryData;

//======================================== MapOverlay ====================================================
// A simple class for describing a map overlay
public final class MapOverlay  extends BinaryData
{
//======================================= Data Members =====================================================
public RectF bounds;
/**
 * A subclass of BinaryData, so overlays can be stored wherever BinaryData values are.
 */
public PointF anchorPoint;
public PointF offsetPoint;
}

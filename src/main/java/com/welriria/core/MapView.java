package com.welriria.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welriria.apis.MapViewController;

/**
 * The zoomable map of a map page. Its controller draws over the map after it (onDelegateDraw) and gets
 * single taps in map pixels (touched); a long press is the view's long click.
 */
public class MapView extends TouchImageView {
    public MapViewController controller;
    private final GestureDetector taps;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
                inverse.mapPoints(point);
                if (controller != null)
                    controller.touched(event, new PointF(point[0], point[1]));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                performLongClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        taps.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /** The callouts follow the map as it is moved or zoomed. */
    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        if (controller != null)
            controller.drawLocatableObjects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controller != null)
            controller.onDelegateDraw(canvas);
    }

    /** The view point of a map point. */
    public PointF convertPoint(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** Moves the map, at its zoom, so that the map point is in the middle of the view (as far as the map reaches). */
    public void centerOn(float x, float y) {
        PointF shown = convertPoint(x, y);
        matrix.postTranslate(getWidth() / 2f - shown.x, getHeight() / 2f - shown.y);
        fit();
    }

    /** Moves the map as little as needed to show the rectangle of map pixels. */
    public void scrollToVisible(RectF rect) {
        RectF shown = new RectF();
        matrix.mapRect(shown, rect);
        float dx = shown.left < 0 ? -shown.left : shown.right > getWidth() ? getWidth() - shown.right : 0;
        float dy = shown.top < 0 ? -shown.top : shown.bottom > getHeight() ? getHeight() - shown.bottom : 0;
        if (dx != 0 || dy != 0) {
            matrix.postTranslate(dx, dy);
            fit();
        }
    }
}

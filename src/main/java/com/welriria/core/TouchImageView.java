/*
 * Keeps the image placement in one Matrix. Pinch and double tap scale it around a focus point,
 * drags translate it, and each change ends in fit, which recentres or clamps the translation
 * before applying it. zoom mirrors the matrix scale, so scaling must go through setZoom or
 * zoomAround.
 */
package com.welriria.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that can be zoomed (pinch, double tap) between a minimum and a maximum zoom and dragged.
 * The zoom is the scale of the image: view pixels per image pixel. Where the zoomed image is
 * smaller than the view it is centred, elsewhere it always covers the view.
 */
public class TouchImageView extends ImageView {
    protected final Matrix matrix = new Matrix();
    /**
     * Scratch array for reading the matrix translation in fit.
     */
    private final float[] values = new float[9];
    private float zoom = 1, minZoom = 1, maxZoom = 3;
    private final ScaleGestureDetector scaler;
    private final GestureDetector gestures;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent first, MotionEvent event, float dx, float dy) {
                matrix.postTranslate(-dx, -dy);
                fit();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // A double tap goes to maxZoom unless the view is already there, in which case it
                // returns to minZoom.
                zoomAround(zoom < maxZoom ? maxZoom : minZoom, event.getX(), event.getY());
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /** Shows the image at this zoom, centred. */
    public void setZoom(float zoom) {
        Drawable image = getDrawable();
        if (image == null)
            return;
        this.zoom = zoom;
        matrix.setScale(zoom, zoom);
        // Example: a 1000 px wide view and a 400 px image at zoom 2 give a horizontal offset of
        // (1000-800)/2 = 100.
        matrix.postTranslate((getWidth() - image.getIntrinsicWidth() * zoom) / 2, (getHeight() - image.getIntrinsicHeight() * zoom) / 2);
        setImageMatrix(matrix);
    }

    private void zoomAround(float newZoom, float x, float y) {
        // Clamps to minZoom..maxZoom; if maxZoom is below minZoom, minZoom is used.
        newZoom = Math.max(minZoom, Math.min(Math.max(minZoom, maxZoom), newZoom));
        // Scaling by the ratio to the current zoom keeps the focus point still on screen.
        matrix.postScale(newZoom / zoom, newZoom / zoom, x, y);
        zoom = newZoom;
        fit();
    }

    private static float place(float offset, float size, float viewSize) {
        // Example: a 1000 px view showing a 1600 px image at offset -700 moves to -600, so the
        // image's far edge meets the view's edge.
        return size <= viewSize ? (viewSize - size) / 2 : Math.min(0, Math.max(viewSize - size, offset));
    }

    protected void fit() {
        Drawable image = getDrawable();
        // Without a drawable the matrix is neither corrected nor applied.
        if (image == null)
            return;
        matrix.getValues(values);
        float x = values[Matrix.MTRANS_X], y = values[Matrix.MTRANS_Y];
        matrix.postTranslate(place(x, image.getIntrinsicWidth() * zoom, getWidth()) - x,
                place(y, image.getIntrinsicHeight() * zoom, getHeight()) - y);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        // Drags and double taps are ignored during a pinch, so the two gestures never move the
        // matrix together.
        if (!scaler.isInProgress())
            gestures.onTouchEvent(event);
        return true;
    }
}

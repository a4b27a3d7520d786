// Stand-in for the Sceneform-UX gesture recognizers; kind 0 drag (one finger),
// 1 pinch, 2 twist, 3 two-finger drag. A gesture starts with the first move of its fingers and ends when a
// finger is lifted or added; the listeners that took it follow it.
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A gesture starts on the first move of the right finger count, with no threshold, unlike
 * Sceneform-UX, whose drag, pinch and twist gestures start only once the fingers pass a slop
 * distance or angle.
 */
public class GestureRecognizer {
    public final GesturePointersUtility pointers;
    public final int kind;
    public final ArrayList<BaseTransformationController> listeners = new ArrayList<>();
    private BaseGesture gesture;
    private float lastX, lastY, lastGap, lastAngle;

    public GestureRecognizer(GesturePointersUtility pointers, int kind) {
        this.pointers = pointers;
        this.kind = kind;
    }

    public void onTouch(MotionEvent event) {
        int action = event.getActionMasked(), count = event.getPointerCount();
        if (count != (kind == 0 ? 1 : 2) || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_UP) {
            for (BaseTransformationController listener : listeners)
                if (listener.gesture == gesture && gesture != null) {
                    listener.onEndTransformation(gesture);
                    listener.gesture = null;
                }
            gesture = null;
            return;
        }
        float x = event.getX(0), y = event.getY(0), gap = 0, angle = 0;
        if (count == 2) {
            float dx = event.getX(1) - x, dy = event.getY(1) - y;
            x += dx / 2;
            y += dy / 2;
            gap = (float) Math.hypot(dx, dy);
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        }
        if (action == MotionEvent.ACTION_MOVE && gesture == null) {
            gesture = kind == 0 ? new DragGesture() : kind == 3 ? new TwoFingerDragGesture() : new BaseGesture();
            for (BaseTransformationController listener : listeners)
                if (listener.gesture == null && listener.canStartTransformation(gesture))
                    listener.gesture = gesture;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (kind == 0)
                ((DragGesture) gesture).delta.set(x - lastX, y - lastY, 0);
            else if (kind == 3) {
                ((TwoFingerDragGesture) gesture).position.set(x, y, 0);
                ((TwoFingerDragGesture) gesture).delta.set(x - lastX, y - lastY, 0);
            } else
                gesture.value = kind == 1 ? (lastGap > 0 ? gap / lastGap : 1) : angle - lastAngle;
            for (BaseTransformationController listener : listeners)
                if (listener.gesture == gesture)
                    listener.onContinueTransformation(gesture);
        }
        lastX = x;
        lastY = y;
        lastGap = gap;
        lastAngle = angle;
    }
}

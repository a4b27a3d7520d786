// Stand-in for Sceneform's Scene: keeps its nodes and the scene's peek touch listeners and touch listener, which
// get the SceneView's touches (the peek listeners first).
package com.google.ar.sceneform;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Each touch goes to the peek listeners and then the touch listener with a new, empty
 * HitTestResult, unlike Sceneform, which hit-tests the scene's nodes first.
 */
public class Scene {
    public interface OnTouchListener {
        boolean onSceneTouched(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    public interface OnPeekTouchListener {
        void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    private OnTouchListener onTouchListener;
    private final ArrayList<OnPeekTouchListener> peekListeners = new ArrayList<>();
    private final ArrayList<Node> children = new ArrayList<>();

    public void addChild(Node node) {
        children.add(node);
    }

    public List<Node> getChildren() {
        return children;
    }

    boolean onTouchEvent(MotionEvent event) {
        for (OnPeekTouchListener listener : peekListeners)
            listener.onPeekTouch(new HitTestResult(), event);
        return onTouchListener != null && onTouchListener.onSceneTouched(new HitTestResult(), event);
    }

    public void setOnTouchListener(OnTouchListener listener) {
        onTouchListener = listener;
    }

    public void addOnPeekTouchListener(OnPeekTouchListener listener) {
        peekListeners.add(listener);
    }
}

// Stand-in for Sceneform's SceneView: a view holding a Scene and a Renderer that draw nothing.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.rendering.Renderer;

public class SceneView extends SurfaceView {
    private final Scene scene = new Scene();
    private Renderer renderer = new Renderer();

    public SceneView(Context context) {
        super(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // As in Sceneform: the scene gets what the view's own listener leaves, and the view takes every touch.
        if (!super.onTouchEvent(event))
            scene.onTouchEvent(event);
        return true;
    }

    public Scene getScene() {
        return scene;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void resume() throws CameraNotAvailableException {
        if (renderer == null) throw new IllegalStateException("SceneView was destroyed");
    }

    /** Nothing renders, so there is nothing to stop. */
    public void pause() {
    }

    public void destroy() {
        renderer = null;
    }
}

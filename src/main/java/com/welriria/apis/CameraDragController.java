/*
 * Drives a CameraController from Sceneform drag gestures: kind 0 handles two-finger drags and pans
 * the camera, any other kind handles one-finger drags and turns it. A gesture may start only while
 * the target is the selected node of its context. Each update scales the gesture delta by
 * progress, adds it to the target's pan or pitch and heading fields, and calls updateCamera to
 * apply them; ending a gesture changes nothing.
 */
package com.welriria.apis;

import android.os.Handler;
import android.os.Looper;

import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseGesture;
import com.google.ar.sceneform.ux.BaseTransformationController;
import com.google.ar.sceneform.ux.DragGesture;
import com.google.ar.sceneform.ux.GestureRecognizer;
import com.google.ar.sceneform.ux.TwoFingerDragGesture;

public final class CameraDragController extends BaseTransformationController
{
    /**
     * Selects the gesture type in every override; each branch casts the event, so a mismatched
     * gesture throws ClassCastException.
     */
    public final int kind;
    /**
     * Every callback dereferences target, so it must be assigned before gestures arrive.
     */
    public CameraController target;
    /**
     * Multiplies raw gesture deltas; at 0, drags move nothing.
     */
    public float progress;

    public CameraDragController(CameraController controller, GestureRecognizer detector, int i)
    {
        super(controller, detector);
        kind = i;
    }

    @Override
    public final boolean canStartTransformation(BaseGesture event)
    {
        // Only handle the gesture while this controller is the active one
        switch (kind)
        {
            default:
                DragGesture gesture = (DragGesture) event;
                if (((CameraController) target.context.selectedNode) == target)
                {
                    return true;
                }
                return false;
            case 0:
                TwoFingerDragGesture panGesture = (TwoFingerDragGesture) event;
                if (((CameraController) target.context.selectedNode) == target)
                {
                    return true;
                }
                return false;
        }
    }

    @Override
    public final void onActivated()
    {
        switch (kind)
        {
            default:
                connectToRecognizer();
                // postDelayed with 0 runs the deferred action on a later pass of the main looper,
                // after connectToRecognizer has returned, not inline.
                new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(this, 2), 0L);
                break;
            case 0:
                connectToRecognizer();
                new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(this, 1), 0L);
                break;
        }
    }

    @Override
    public final void onContinueTransformation(BaseGesture event)
    {
        switch (kind)
        {
            default:
                DragGesture gesture = (DragGesture) event;
                // Horizontal drag turns heading and vertical drag changes pitch: delta (10, -4) at
                // progress 0.5 adds 5 to heading and -2 to pitch.
                float y = new Vector3(gesture.delta).y * progress;
                float x = new Vector3(gesture.delta).x * progress;
                CameraController camera = target;
                camera.pitch += y;
                camera.heading += x;
                CameraController.updateCamera(camera);
                break;
            case 0:
                TwoFingerDragGesture panGesture = (TwoFingerDragGesture) event;
                new Vector3(panGesture.position);
                Vector3 delta = new Vector3(panGesture.delta);
                CameraController controller = target;
                float deltaX;
                float startX = controller.panX;
                deltaX = delta.x;
                float scale = progress;
                // Pan follows x directly but inverts y: delta (6, 4) at progress 0.5 moves panX by
                // +3 and panY by -2.
                controller.panX = startX + deltaX * scale;
                controller.panY -= delta.y * scale;
                CameraController.updateCamera(controller);
                break;
        }
    }

    @Override
    public final void onEndTransformation(BaseGesture event)
    {
        switch (kind)
        {
            default:
                DragGesture gesture = (DragGesture) event;
                break;
            case 0:
                TwoFingerDragGesture panGesture = (TwoFingerDragGesture) event;
                break;
        }
    }
}

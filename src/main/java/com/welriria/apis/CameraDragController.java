package com.welriria.apis;

import android.os.Handler;
import android.os.Looper;

/**
 * kind 0 handles pan gestures and any other value rotation; both move target by the gesture delta
 * scaled by progress.
 */
public final class CameraDragController extends ia.b_2
{
    public final int kind;
    public CameraController target;
    public float progress;

    public CameraDragController(CameraController controller, ia.d_2 detector, int i)
    {
        super(controller, detector);
        kind = i;
    }

    @Override
    public final boolean a(ia.a_2 event)
    {
        // Only handle the gesture while this controller is the active one
        switch (kind)
        {
            default:
                ia.c_2 gesture = (ia.c_2) event;
                if (((CameraController) target.context.h) == target)
                {
                    return true;
                }
                return false;
            case 0:
                se.c_2 panGesture = (se.c_2) event;
                if (((CameraController) target.context.h) == target)
                {
                    return true;
                }
                return false;
        }
    }

    @Override
    public final void c()
    {
        switch (kind)
        {
            default:
                g();
                // Even with zero delay the action is deferred to a later main-thread pass, after
                // the current callback returns.
                new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(this, 2), 0L);
                break;
            case 0:
                g();
                new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(this, 1), 0L);
                break;
        }
    }

    @Override
    public final void d(ia.a_2 event)
    {
        switch (kind)
        {
            default:
                ia.c_2 gesture = (ia.c_2) event;
                // Deltas scaled by progress turn pitch and heading, e.g. a 10 px vertical move
                // with progress 0.2 adds 2 to pitch.
                float y = new fa.c_2(gesture.i).b * progress;
                float x = new fa.c_2(gesture.i).a * progress;
                CameraController camera = target;
                camera.pitch += y;
                camera.heading += x;
                CameraController.updateCamera(camera);
                break;
            case 0:
                se.c_2 panGesture = (se.c_2) event;
                new fa.c_2(panGesture.i);
                fa.c_2 delta = new fa.c_2(panGesture.j);
                CameraController controller = target;
                float deltaX;
                float startX = controller.panX;
                deltaX = delta.a;
                float scale = progress;
                controller.panX = startX + deltaX * scale;
                // panY is decreased, so vertical drags move opposite to screen y.
                controller.panY -= delta.b * scale;
                CameraController.updateCamera(controller);
                break;
        }
    }

    @Override
    public final void e(ia.a_2 event)
    {
        switch (kind)
        {
            default:
                ia.c_2 gesture = (ia.c_2) event;
                break;
            case 0:
                se.c_2 panGesture = (se.c_2) event;
                break;
        }
    }
}

package com.welriria.apis;

import java.util.ArrayList;

import model.Dictionary;

/**
 * Camera node driven by drag, pinch and twist gestures.
 */
public final class CameraController extends ba.f_2 {

    public final ArrayList behaviors;
    public final ia.h_2 rotateHandler;
    public final vb.c_2 context;
    public double pitch;

    public final ia.i_2 zoomHandler;


    public float panX;
    public float panY;
    public double heading;

    public CameraController(final Dictionary prefs, final vb.c_2 contextIn) {
        behaviors = new ArrayList();


        context = contextIn;

        final ia.d_2 gesture = (ia.d_2) contextIn.c;

        if (this != z) {
             D = null;
        }
        z = this;

        behaviors.add(new ia.j(this, gesture));

        zoomHandler = new ia.i_2(this, (ia.d_2) contextIn.d);
        zoomHandler.f = 0.75f;
        zoomHandler.g = 1.75f;
        zoomHandler.h = 0.75f;
        zoomHandler.i = 0.15f;
        behaviors.add(zoomHandler);

        rotateHandler = new ia.h_2(this, (ia.d_2) contextIn.e);
        rotateHandler.f = 2.5f;
        behaviors.add(rotateHandler);

        final PathAnimationTask panHandler = new PathAnimationTask(this, gesture, 1);
        // The second drag handler uses a tenth of this rate (0.01 against 0.1).
        panHandler.progress = 0.1f;
        panHandler.target = this;

        final ia.d_2 secondGesture = new ia.d_2((ia.e_2) contextIn.b, 3);
        ((ArrayList) contextIn.f).add(secondGesture);
        final PathAnimationTask secondHandler = new PathAnimationTask(this, secondGesture, 0);
        secondHandler.progress = 0.01f;
        secondHandler.target = this;

        // Heading is stored with the opposite sign to the saved viewLongitude.
        pitch = prefs.getDouble("viewLatitude");
        heading = -prefs.getDouble("viewLongitude");

        new fa.c_2(l);
    }

    public static void updateCamera(CameraController camera) {
        // constraints first
        if (camera.pitch < (0.0f)) {
            camera.pitch = 0.0f;
        }

        if (camera.pitch > 90.0) {
            camera.pitch = (90.0f);
        }

        final fa.c_2 horiz = fa.c_2.h();
        final fa.b_2 qTransXY = new fa.b_2( 0.0f,horiz);

        final fa.c_2 vertical = fa.c_2.m();
        final fa.b_2 qTransZX = new fa.b_2( 0.0f,vertical);

        final fa.c_2 forward = new fa.c_2();
        double pitchloc = (camera.pitch);
        forward.j( 0.0f,  0.0f, 1.0f);

        final fa.b_2 level = new fa.b_2 (0.0f,forward);

        final fa.b_2  qFull = fa.b_2.c( fa.b_2.c(qTransZX,qTransXY), level );
        // horizontal rotation
        final fa.c_2 up = fa.c_2.h();
        final fa.b_2 qPitch = new fa.b_2((float)pitchloc, up );
        // vertical rotation
        final fa.c_2 fore = fa.c_2.m();
        final double headingloc = (camera.heading);
        final fa.b_2 qHeading = new fa.b_2((float)headingloc, fore );
        // composite rotation
        final fa.b_2 composition = fa.b_2.c( fa.b_2.c( qFull, qPitch), qHeading );
        camera.o(composition);

        final float panXloc = camera.panX;
        final float panYloc = camera.panY;
        camera.n(new fa.c_2(panXloc,panYloc,0));

    }

    /**
     * Returns false and changes nothing while any behavior of the current camera answers true to
     * b(). Otherwise the current camera is detached before this one is attached. Calling this on
     * the already active camera re-attaches it.
     */
    public final boolean activate() {

        final tc.c_2 tracker = (tc.c_2) context.g;


        final CameraController active = (CameraController) context.h;
        if (active != null) {

            final ArrayList behaviors = active.behaviors;
            for (int i = 0; i < behaviors.size(); i++) {
                final ia.b_2 behavior = (ia.b_2) behaviors.get(i);
                if (behavior.b()) {
                    return false;
                }
            }

            ((ba.f_2) tracker.b).l(null);
            context.h = null;
        }

        context.h = this;

        ((ba.f_2) tracker.b).l(this);
        return true;
    }


}

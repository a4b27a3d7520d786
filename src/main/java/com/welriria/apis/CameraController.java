/*
 * Drives a Sceneform node as a camera from touch gestures and from stored view angles. The
 * constructor connects the shared TransformationSystem's drag, pinch and twist recognizers, plus
 * one new recognizer, to translation, scale, rotation and two drag controllers. It also reads the
 * starting pitch and heading from preferences. updateCamera turns the pitch, heading and pan
 * fields into the node's local rotation and position, so edits to those fields take effect only
 * when it runs. activate makes this node the system's selected node and moves the selection
 * footprint under it, but refuses while the current camera is mid-gesture.
 */
package com.welriria.apis;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseTransformationController;
import com.google.ar.sceneform.ux.FootprintSelectionVisualizer;
import com.google.ar.sceneform.ux.GesturePointersUtility;
import com.google.ar.sceneform.ux.GestureRecognizer;
import com.google.ar.sceneform.ux.RotationController;
import com.google.ar.sceneform.ux.ScaleController;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.google.ar.sceneform.ux.TranslationController;

import java.util.ArrayList;

import model.Dictionary;

/**
 * Camera node driven by drag, pinch and twist gestures.
 */
public final class CameraController extends Node {

    /**
     * Holds the controllers that activate polls through isTransforming. Only the translation,
     * scale and rotation controllers are added here, so the two CameraDragController instances are
     * never consulted there.
     */
    public final ArrayList behaviors;
    public final RotationController rotateHandler;
    public final TransformationSystem context;
    /**
     * Tilt value read by updateCamera, which clamps it into 0 to 90 and writes the clamped value
     * back before building the rotation.
     */
    public double pitch;

    public final ScaleController zoomHandler;


    /**
     * Pan offsets that updateCamera copies straight into the local x and y position; z is always
     * set to 0.
     */
    public float panX;
    public float panY;
    /**
     * Starts as the negated viewLongitude preference and is used as the angle about the up axis.
     */
    public double heading;

    public CameraController(final Dictionary prefs, final TransformationSystem contextIn) {
        behaviors = new ArrayList();


        context = contextIn;

        final GestureRecognizer gesture = (GestureRecognizer) contextIn.dragRecognizer;

        // touchTrackingData is cleared only when onTapListener did not already point at this node.
        if (this != onTapListener) {
             touchTrackingData = null;
        }
        onTapListener = this;

        // The translation controller and the mode-1 pan controller below are both built on this
        // same drag recognizer object.
        behaviors.add(new TranslationController(this, gesture));

        // Pinch zoom is bounded to scales between 0.75 and 1.75.
        zoomHandler = new ScaleController(this, (GestureRecognizer) contextIn.pinchRecognizer);
        zoomHandler.minScale = 0.75f;
        zoomHandler.maxScale = 1.75f;
        zoomHandler.sensitivity = 0.75f;
        zoomHandler.elasticity = 0.15f;
        behaviors.add(zoomHandler);

        rotateHandler = new RotationController(this, (GestureRecognizer) contextIn.twistRecognizer);
        rotateHandler.rotationRateDegrees = 2.5f;
        behaviors.add(rotateHandler);

        final CameraDragController panHandler = new CameraDragController(this, gesture, 1);
        panHandler.progress = 0.1f;
        panHandler.target = this;

        // A second recognizer is created and appended to the system's recognizer list next to the
        // built-in ones. It drives a mode-0 pan controller whose progress is 0.01, against 0.1 for
        // the drag-driven one.
        final GestureRecognizer secondGesture = new GestureRecognizer((GesturePointersUtility) contextIn.gesturePointersUtility, 3);
        ((ArrayList) contextIn.recognizers).add(secondGesture);
        final CameraDragController secondHandler = new CameraDragController(this, secondGesture, 0);
        secondHandler.progress = 0.01f;
        secondHandler.target = this;

        // Pitch takes viewLatitude unchanged, while heading takes viewLongitude negated; for
        // example, 30 becomes -30.
        pitch = prefs.getDouble("viewLatitude");
        heading = -prefs.getDouble("viewLongitude");

        new Vector3(localPosition);
    }

    public static void updateCamera(CameraController camera) {
        // constraints first
        if (camera.pitch < (0.0f)) {
            camera.pitch = 0.0f;
        }

        if (camera.pitch > 90.0) {
            camera.pitch = (90.0f);
        }

        final Vector3 horiz = Vector3.right();
        final Quaternion qTransXY = new Quaternion( 0.0f,horiz);

        final Vector3 vertical = Vector3.up();
        final Quaternion qTransZX = new Quaternion( 0.0f,vertical);

        final Vector3 forward = new Vector3();
        double pitchloc = (camera.pitch);
        forward.set( 0.0f,  0.0f, 1.0f);

        final Quaternion level = new Quaternion (0.0f,forward);

        // qFull multiplies three quaternions, each built with 0 as the float argument, on the up,
        // right and forward axes in that order.
        final Quaternion  qFull = Quaternion.multiply( Quaternion.multiply(qTransZX,qTransXY), level );
        // horizontal rotation
        final Vector3 up = Vector3.right();
        final Quaternion qPitch = new Quaternion((float)pitchloc, up );
        // vertical rotation
        final Vector3 fore = Vector3.up();
        final double headingloc = (camera.heading);
        final Quaternion qHeading = new Quaternion((float)headingloc, fore );
        // composite rotation
        final Quaternion composition = Quaternion.multiply( Quaternion.multiply( qFull, qPitch), qHeading );
        camera.setLocalRotation(composition);

        final float panXloc = camera.panX;
        final float panYloc = camera.panY;
        // Position is replaced rather than offset, so any earlier translation of the node is
        // overwritten and z is reset to 0.
        camera.setLocalPosition(new Vector3(panXloc,panYloc,0));

    }

    /**
     * Returns false and changes nothing while any behavior of the current camera answers true to
     * isTransforming(). Otherwise the current camera is detached before this one is attached. Calling this on
     * the already active camera re-attaches it.
     */
    public final boolean activate() {

        final FootprintSelectionVisualizer tracker = (FootprintSelectionVisualizer) context.selectionVisualizer;


        // The cast requires that the system's selected node, whenever it is set, is a
        // CameraController.
        final CameraController active = (CameraController) context.selectedNode;
        if (active != null) {

            final ArrayList behaviors = active.behaviors;
            for (int i = 0; i < behaviors.size(); i++) {
                final BaseTransformationController behavior = (BaseTransformationController) behaviors.get(i);
                if (behavior.isTransforming()) {
                    return false;
                }
            }

            ((Node) tracker.footprintNode).setParent(null);
            context.selectedNode = null;
        }

        context.selectedNode = this;

        ((Node) tracker.footprintNode).setParent(this);
        return true;
    }


}

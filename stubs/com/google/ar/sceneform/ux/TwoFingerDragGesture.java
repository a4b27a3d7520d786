// Stand-in for the Sceneform-UX two-finger drag gesture: position, and delta the last move (pixels).
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.math.Vector3;

public class TwoFingerDragGesture extends BaseGesture {
    public final Vector3 position = new Vector3(), delta = new Vector3();
}

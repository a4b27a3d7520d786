// Stand-in for Sceneform-UX's DragGesture: delta is the last move (pixels).
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.math.Vector3;

public class DragGesture extends BaseGesture {
    public final Vector3 delta = new Vector3();
}

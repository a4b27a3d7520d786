// Stand-in for Sceneform-UX's RotationController: a twist turns the node about its up axis by the rate times the
// twist's degrees.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

public class RotationController extends BaseTransformationController {
    public float rotationRateDegrees = 0.5f;

    public RotationController(Node node, GestureRecognizer recognizer) {
        super(node, recognizer);
    }

    @Override
    public void onContinueTransformation(BaseGesture moved) {
        node.setLocalRotation(Quaternion.multiply(node.localRotation,
                new Quaternion(-moved.value * rotationRateDegrees, Vector3.up())));
    }
}

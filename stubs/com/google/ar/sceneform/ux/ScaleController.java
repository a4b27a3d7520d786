// Stand-in for Sceneform-UX's ScaleController: a pinch scales the node between minScale and maxScale; elasticity is
// unused here.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

public class ScaleController extends BaseTransformationController {
    public float minScale, maxScale, sensitivity, elasticity;

    public ScaleController(Node node, GestureRecognizer recognizer) {
        super(node, recognizer);
    }

    @Override
    public void onContinueTransformation(BaseGesture moved) {
        float scale = Math.max(minScale, Math.min(maxScale, node.localScale.x * (1 + (moved.value - 1) * sensitivity)));
        node.localScale.set(scale, scale, scale);
    }
}

// Stand-in for Sceneform-UX's TranslationController. It moves a node over the planes a drag hits; the stand-in scene
// has no planes, so it takes no gesture.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

public class TranslationController extends BaseTransformationController {
    public TranslationController(Node node, GestureRecognizer recognizer) {
        super(node, recognizer);
    }

    @Override
    public boolean canStartTransformation(BaseGesture started) {
        return false;
    }
}

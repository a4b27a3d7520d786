// Stand-in for Sceneform-UX's BaseTransformationController. It listens to its recognizer from the start:
// canStartTransformation decides whether it takes a gesture that starts, onContinueTransformation follows each move,
// onEndTransformation the end. onActivated is the activation hook of the node (connectToRecognizer connects to the
// recognizer, done at construction here).
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

public class BaseTransformationController {
    public final Node node;
    public BaseGesture gesture;

    public BaseTransformationController(Node node, GestureRecognizer recognizer) {
        this.node = node;
        recognizer.listeners.add(this);
    }

    public boolean isTransforming() {
        return gesture != null;
    }

    public boolean canStartTransformation(BaseGesture started) {
        return true;
    }

    public void onActivated() {
        connectToRecognizer();
    }

    public void onContinueTransformation(BaseGesture moved) {
    }

    public void onEndTransformation(BaseGesture ended) {
    }

    public void connectToRecognizer() {
    }
}

// Stand-in for Sceneform-UX's TransformationSystem: the pointers utility, the drag, pinch and twist recognizers, all
// recognizers, the selection visualizer and the selected node. onTouch hands every touch of the scene to the
// recognizers.
package com.google.ar.sceneform.ux;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;

import java.util.ArrayList;

public class TransformationSystem {
    public final GesturePointersUtility gesturePointersUtility = new GesturePointersUtility();
    public final GestureRecognizer dragRecognizer = new GestureRecognizer(gesturePointersUtility, 0),
            pinchRecognizer = new GestureRecognizer(gesturePointersUtility, 1),
            twistRecognizer = new GestureRecognizer(gesturePointersUtility, 2);
    public final ArrayList<GestureRecognizer> recognizers = new ArrayList<>();
    public final FootprintSelectionVisualizer selectionVisualizer;
    public Node selectedNode;

    public TransformationSystem(DisplayMetrics metrics, FootprintSelectionVisualizer visualizer) {
        selectionVisualizer = visualizer;
        recognizers.add(dragRecognizer);
        recognizers.add(pinchRecognizer);
        recognizers.add(twistRecognizer);
    }

    public void onTouch(HitTestResult hit, MotionEvent event) {
        for (GestureRecognizer recognizer : recognizers)
            recognizer.onTouch(event);
    }
}

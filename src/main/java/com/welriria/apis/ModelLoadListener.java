package com.welriria.apis;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.ux.FootprintSelectionVisualizer;
import com.google.ar.sceneform.ux.TransformationSystem;

import java.util.function.Consumer;

/**
 * The loaded 3D map goes into the scene below a camera node (CameraController) that the gestures turn, tilt,
 * zoom and pan; the scene hands every touch to the gestures' transformation system.
 */
public final class ModelLoadListener implements Consumer<ModelRenderable> {
    public final Map3DFragment fragment;

    public ModelLoadListener(Map3DFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(ModelRenderable model) {
        TransformationSystem system = new TransformationSystem(fragment.sceneView.getResources().getDisplayMetrics(), new FootprintSelectionVisualizer());
        CameraController camera = new CameraController(fragment.baseMap, system);
        Node map = new Node();
        map.setRenderable(model);
        map.setParent(camera);
        fragment.sceneView.getScene().addChild(camera);
        camera.activate();
        CameraController.updateCamera(camera);
        fragment.sceneView.getScene().addOnPeekTouchListener(new PeekTouchForwarder(system));
    }
}

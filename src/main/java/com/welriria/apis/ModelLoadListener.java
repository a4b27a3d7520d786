package com.welriria.apis;

import com.google.ar.sceneform.rendering.ModelRenderable;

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
        vb.c_2 system = new vb.c_2(fragment.sceneView.getResources().getDisplayMetrics(), new tc.c_2());
        CameraController camera = new CameraController(fragment.baseMap, system);
        ba.f_2 map = new ba.f_2();
        map.setRenderable(model);
        map.l(camera);
        fragment.sceneView.getScene().addChild(camera);
        camera.activate();
        CameraController.updateCamera(camera);
        fragment.sceneView.getScene().addOnPeekTouchListener(new PeekTouchForwarder(system));
    }
}

// Stand-in for Sceneform's Node: what a Scene holds, with its tap listener, touch tracking data, local position,
// rotation and scale, parent and renderable. Nothing is drawn.
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ModelRenderable;

public class Node {
    public Object onTapListener, touchTrackingData;
    public Vector3 localPosition = new Vector3();
    public Quaternion localRotation = new Quaternion();
    public Vector3 localScale = new Vector3(1, 1, 1);
    public Node parent;
    public ModelRenderable renderable;

    public void setLocalRotation(Quaternion rotation) {
        localRotation = rotation;
    }

    public void setLocalPosition(Vector3 position) {
        localPosition = new Vector3(position);
    }

    public void setParent(Node newParent) {
        parent = newParent;
    }

    public void setRenderable(ModelRenderable model) {
        renderable = model;
    }
}

// Stand-in for Sceneform's ArSceneView, with the fields the unreached app/scene code reads: declaration only.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;

import handles.SceneHandle;
import resources.SceneResources;

public class ArSceneView extends SceneView {
    public SceneHandle g;
    public Integer h;
    public SceneResources y;

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for Sceneform's ArSceneView, with the fields the unreached app/scene code reads (its own scene handle and
// light id, and the resources last applied): declaration only.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;

import handles.SceneHandle;
import resources.SceneResources;

public class ArSceneView extends SceneView {
    public SceneHandle defaultHandle;
    public Integer defaultLightId;
    public SceneResources appliedResources;

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

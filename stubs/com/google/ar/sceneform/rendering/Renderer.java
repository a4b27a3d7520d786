// Stand-in for Sceneform's Renderer: keeps its settings and draws nothing; the scene handle and light id are what
// the unreached app/scene code sets.
package com.google.ar.sceneform.rendering;

import handles.SceneHandle;

public class Renderer {
    private Color clearColor;
    public SceneHandle sceneHandle;
    public Integer lightId;

    public void setClearColor(Color color) {
        clearColor = color;
    }

    public void setSceneHandle(SceneHandle handle) {
        sceneHandle = handle;
    }

    public void setLightId(Integer lightId) {
        this.lightId = lightId;
    }
}

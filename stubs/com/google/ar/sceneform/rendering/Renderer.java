// Stand-in for Sceneform's Renderer: keeps its settings and draws nothing; g, h, b and c are what the unreached
// app/scene code uses.
package com.google.ar.sceneform.rendering;

import handles.SceneHandle;

public class Renderer {
    private Color clearColor;
    public SceneHandle g;
    public Integer h;

    public void setClearColor(Color color) {
        clearColor = color;
    }

    public void b(SceneHandle handle) {
        g = handle;
    }

    public void c(Integer lightId) {
        h = lightId;
    }
}

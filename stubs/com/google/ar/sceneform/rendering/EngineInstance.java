// Stand-in for Sceneform's EngineInstance, as the unreached app/scene code names it: declaration only.
package com.google.ar.sceneform.rendering;

import com.google.android.filament.Engine;

public class EngineInstance {
    private static final EngineInstance instance = new EngineInstance();
    public Object filamentEngine = new Engine();

    public static EngineInstance getEngine() {
        return instance;
    }
}

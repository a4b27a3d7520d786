// Stand-in for Sceneform's load-failure handler: logs why the model did not load.
package com.google.ar.sceneform.rendering;

import android.util.Log;

import java.util.function.Function;

public class LoadFailureHandler implements Function<Throwable, Void> {
    public LoadFailureHandler(int kind) {
    }

    public Void apply(Throwable error) {
        Log.e("ModelRenderable", "Unable to load Renderable", error);
        return null;
    }
}

// Stand-in for Sceneform's load-failure handler under the shrunk name the code uses: logs why the model did not load.
package com.google.ar.sceneform.rendering;

import android.util.Log;

import java.util.function.Function;

public class b_2 implements Function<Throwable, Void> {
    public b_2(int kind) {
    }

    public Void apply(Throwable error) {
        Log.e("ModelRenderable", "Unable to load Renderable", error);
        return null;
    }
}

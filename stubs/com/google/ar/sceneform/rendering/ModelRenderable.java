// Stand-in for Sceneform's ModelRenderable: the loaded model's bytes (nothing is parsed or drawn); r0_2 is the
// class under the shrunk name the code builds it by.
package com.google.ar.sceneform.rendering;

public class ModelRenderable {
    final byte[] data;

    ModelRenderable(byte[] data) {
        this.data = data;
    }
}

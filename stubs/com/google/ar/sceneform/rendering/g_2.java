// Stand-in for Sceneform's rendering Color, under the shrunk name the code uses: an ARGB colour as four floats.
package com.google.ar.sceneform.rendering;

public class g_2 {
    public float r, g, b, a;

    public g_2(int argb) {
        a = (argb >>> 24) / 255f;
        r = (argb >> 16 & 0xff) / 255f;
        g = (argb >> 8 & 0xff) / 255f;
        b = (argb & 0xff) / 255f;
    }
}

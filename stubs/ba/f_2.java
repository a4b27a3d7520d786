// Stand-in for Sceneform's Node, under the name the vendored Sceneform-UX code (CameraController) uses: z is
// the tap listener, D the touch tracking state, l the local position; o sets the local rotation, n the local
// position, l(parent) the parent. Nothing is drawn.
package ba;

import com.google.ar.sceneform.rendering.ModelRenderable;

import fa.b_2;
import fa.c_2;

public class f_2 extends com.google.ar.sceneform.Node {
    public Object z, D;
    public c_2 l = new c_2();
    public b_2 localRotation = new b_2();
    public c_2 localScale = new c_2(1, 1, 1);
    public f_2 parent;
    public ModelRenderable renderable;

    public void o(b_2 rotation) {
        localRotation = rotation;
    }

    public void n(c_2 position) {
        l = new c_2(position);
    }

    public void l(f_2 newParent) {
        parent = newParent;
    }

    public void setRenderable(ModelRenderable model) {
        renderable = model;
    }
}

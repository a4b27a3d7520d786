// Stand-in for Sceneform-UX's RotationController, under the vendored code's name: a twist turns the node about
// its up axis by f (rate) times the twist's degrees.
package ia;

import ba.f_2;

public class h_2 extends b_2 {
    public float f = 0.5f;

    public h_2(f_2 node, d_2 recognizer) {
        super(node, recognizer);
    }

    @Override
    public void d(a_2 moved) {
        node.o(fa.b_2.c(node.localRotation, new fa.b_2(-moved.value * f, fa.c_2.m())));
    }
}

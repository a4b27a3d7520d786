// Stand-in for Sceneform-UX's ScaleController, under the vendored code's name: a pinch scales the node
// between f (least) and g (greatest) scale; h is the sensitivity, i the elasticity (unused here).
package ia;

import ba.f_2;

public class i_2 extends b_2 {
    public float f, g, h, i;

    public i_2(f_2 node, d_2 recognizer) {
        super(node, recognizer);
    }

    @Override
    public void d(a_2 moved) {
        float scale = Math.max(f, Math.min(g, node.localScale.a * (1 + (moved.value - 1) * h)));
        node.localScale.j(scale, scale, scale);
    }
}

// Stand-in for Sceneform-UX's TranslationController, under the vendored code's name. It moves a node over the
// planes a drag hits; the stand-in scene has no planes, so it takes no gesture.
package ia;

import ba.f_2;

public class j extends b_2 {
    public j(f_2 node, d_2 recognizer) {
        super(node, recognizer);
    }

    @Override
    public boolean a(a_2 started) {
        return false;
    }
}

// Stand-in for Sceneform-UX's BaseTransformationController, under the vendored code's name. It listens to its
// recognizer from the start: a(gesture) decides whether it takes a gesture that starts, d(gesture) follows
// each move, e(gesture) the end; b() tells whether it has a gesture. c() is the activation hook of the node
// (g() connects to the recognizer, done at construction here).
package ia;

import ba.f_2;

public class b_2 {
    public final f_2 node;
    public a_2 gesture;

    public b_2(f_2 node, d_2 recognizer) {
        this.node = node;
        recognizer.listeners.add(this);
    }

    public boolean b() {
        return gesture != null;
    }

    public boolean a(a_2 started) {
        return true;
    }

    public void c() {
        g();
    }

    public void d(a_2 moved) {
    }

    public void e(a_2 ended) {
    }

    public void g() {
    }
}

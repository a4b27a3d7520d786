// Stand-in for Sceneform-UX's BaseGesture, under the vendored code's name. value is the last change of a pinch
// (ratio of the finger gap) or a twist (degrees).
package ia;

public class a_2 {
    public float value;
}

// Stand-in for Sceneform-UX's BaseGesture. value is the last change of a pinch (ratio of the finger gap) or a twist
// (degrees).
package com.google.ar.sceneform.ux;

public class BaseGesture {
    public float value;
}

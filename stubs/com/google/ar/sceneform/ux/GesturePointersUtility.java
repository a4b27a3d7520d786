// Stand-in for Sceneform-UX's GesturePointersUtility; the stand-in recognizers share it and need nothing from it.
package com.google.ar.sceneform.ux;

public class GesturePointersUtility {
}

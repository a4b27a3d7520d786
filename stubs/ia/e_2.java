// Stand-in for Sceneform-UX's GesturePointersUtility, under the vendored code's name; the stand-in
// recognizers share it and need nothing from it.
package ia;

public class e_2 {
}

// Stand-in for Sceneform-UX's DragGesture, under the vendored code's name: i is the last move (pixels).
package ia;

public class c_2 extends a_2 {
    public final fa.c_2 i = new fa.c_2();
}

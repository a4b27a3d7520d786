// Stand-in for the vendored Sceneform-UX two-finger drag gesture: i is the position, j the last move (pixels).
package se;

public class c_2 extends ia.a_2 {
    public final fa.c_2 i = new fa.c_2(), j = new fa.c_2();
}

// Stand-in for Sceneform's Vector3, under the name the vendored Sceneform-UX code (CameraController) uses:
// a, b, c are x, y, z; j sets them; h() and m() are the right and up axes.
package fa;

public class c_2 {
    public float a, b, c;

    public c_2() {
    }

    public c_2(float x, float y, float z) {
        j(x, y, z);
    }

    public c_2(c_2 other) {
        j(other.a, other.b, other.c);
    }

    public void j(float x, float y, float z) {
        a = x;
        b = y;
        c = z;
    }

    public static c_2 h() {
        return new c_2(1, 0, 0);
    }

    public static c_2 m() {
        return new c_2(0, 1, 0);
    }
}

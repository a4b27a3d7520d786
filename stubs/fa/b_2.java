// Stand-in for Sceneform's Quaternion, under the vendored code's name: a rotation of angle degrees about an
// axis; c(lhs, rhs) is the product lhs * rhs (rhs applied first).
package fa;

public class b_2 {
    public float x, y, z, w = 1;

    public b_2() {
    }

    public b_2(float angle, c_2 axis) {
        double half = Math.toRadians(angle) / 2, length = Math.sqrt(axis.a * axis.a + axis.b * axis.b + axis.c * axis.c);
        float s = length == 0 ? 0 : (float) (Math.sin(half) / length);
        x = axis.a * s;
        y = axis.b * s;
        z = axis.c * s;
        w = (float) Math.cos(half);
    }

    public static b_2 c(b_2 l, b_2 r) {
        b_2 q = new b_2();
        q.x = l.w * r.x + l.x * r.w + l.y * r.z - l.z * r.y;
        q.y = l.w * r.y - l.x * r.z + l.y * r.w + l.z * r.x;
        q.z = l.w * r.z + l.x * r.y - l.y * r.x + l.z * r.w;
        q.w = l.w * r.w - l.x * r.x - l.y * r.y - l.z * r.z;
        return q;
    }
}

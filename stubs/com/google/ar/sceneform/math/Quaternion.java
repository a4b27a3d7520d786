// Stand-in for Sceneform's Quaternion: a rotation of angle degrees about an axis; multiply(lhs, rhs) is the product
// lhs * rhs (rhs applied first).
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x, y, z, w = 1;

    public Quaternion() {
    }

    public Quaternion(float angle, Vector3 axis) {
        double half = Math.toRadians(angle) / 2, length = Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z);
        float s = length == 0 ? 0 : (float) (Math.sin(half) / length);
        x = axis.x * s;
        y = axis.y * s;
        z = axis.z * s;
        w = (float) Math.cos(half);
    }

    public static Quaternion multiply(Quaternion l, Quaternion r) {
        Quaternion q = new Quaternion();
        q.x = l.w * r.x + l.x * r.w + l.y * r.z - l.z * r.y;
        q.y = l.w * r.y - l.x * r.z + l.y * r.w + l.z * r.x;
        q.z = l.w * r.z + l.x * r.y - l.y * r.x + l.z * r.w;
        q.w = l.w * r.w - l.x * r.x - l.y * r.y - l.z * r.z;
        return q;
    }
}

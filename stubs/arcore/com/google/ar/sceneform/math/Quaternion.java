/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x, y, z, w = 1;

    public static Quaternion axisAngle(Vector3 axis, float degrees) {
        Quaternion q = new Quaternion();
        double half = Math.toRadians(degrees) / 2;
        Vector3 n = axis.normalized().scaled((float) Math.sin(half));
        q.x = n.x;
        q.y = n.y;
        q.z = n.z;
        q.w = (float) Math.cos(half);
        return q;
    }

    /** Rotation is not simulated: the identity. */
    public static Quaternion lookRotation(Vector3 forward, Vector3 up) {
        return new Quaternion();
    }

    public static Quaternion multiply(Quaternion a, Quaternion b) {
        Quaternion q = new Quaternion();
        q.w = a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z;
        q.x = a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y;
        q.y = a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x;
        q.z = a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w;
        return q;
    }
}

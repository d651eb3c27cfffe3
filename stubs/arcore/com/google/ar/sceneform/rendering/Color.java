/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform.rendering;

public class Color {
    public float r, g, b, a;

    public Color(int argb) {
        a = android.graphics.Color.alpha(argb) / 255f;
        r = android.graphics.Color.red(argb) / 255f;
        g = android.graphics.Color.green(argb) / 255f;
        b = android.graphics.Color.blue(argb) / 255f;
    }
}

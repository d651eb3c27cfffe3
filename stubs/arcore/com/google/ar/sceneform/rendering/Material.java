/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform.rendering;

import java.util.HashMap;
import java.util.Map;

public class Material {
    final Map<String, Object> parameters = new HashMap<>();

    public void setFloat(String name, float x) { parameters.put(name, x); }
    public void setFloat2(String name, float x, float y) { parameters.put(name, new float[]{x, y}); }
    public void setFloat3(String name, Color color) { parameters.put(name, color); }
}

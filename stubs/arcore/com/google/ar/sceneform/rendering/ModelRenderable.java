/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform.rendering;

public class ModelRenderable extends Renderable {
    final Material material;

    ModelRenderable(Material material) {
        this.material = material;
    }
}

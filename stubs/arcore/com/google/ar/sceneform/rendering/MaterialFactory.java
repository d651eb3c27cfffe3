/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

public final class MaterialFactory {
    private MaterialFactory() {
    }

    public static CompletableFuture<Material> makeOpaqueWithColor(Context context, Color color) {
        Material material = new Material();
        material.setFloat3("color", color);
        return CompletableFuture.completedFuture(material);
    }
}

/*
 * Applies a model renderable to a node passed in as a plain Object. kind 0 sends it to the sphere
 * helper in Ar; any other value sends it to the link helper.
 */
package com.lanmezo.extras.ar;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.rendering.ModelRenderable;

import java.util.function.Consumer;

public final class RenderableNodeConsumer implements Consumer {
    public final int kind;

    public final ModelRenderable renderable;

    public RenderableNodeConsumer(ModelRenderable renderable, int kind) {
        this.kind = kind;
        this.renderable = renderable;
    }

    @Override
    public final void accept(final Object object) {
        // The cast throws ClassCastException when the object is not a Node.
        switch (kind) {
            case 0:
                Ar.applyRenderableToSpheres(renderable, (Node) object);
                return;
            default:
                Ar.applyRenderableToLinks(renderable, (Node) object);
        }
    }
}

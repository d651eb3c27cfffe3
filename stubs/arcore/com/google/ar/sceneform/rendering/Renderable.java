/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.collision.CollisionShape;

public abstract class Renderable {
    public void setShadowCaster(boolean caster) { }
    public void setShadowReceiver(boolean receiver) { }
    public void setCollisionShape(CollisionShape shape) { }
    public void setRenderPriority(int priority) { }
}

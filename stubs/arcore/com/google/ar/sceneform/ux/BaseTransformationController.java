/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform.ux;

public class BaseTransformationController<T> {
    private boolean enabled = true;
    boolean transforming;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public boolean isTransforming() { return transforming; }

    public void onFinished(T gesture) {
        transforming = false;
    }
}

/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform.rendering;

public class Light {
    public enum Type { POINT, DIRECTIONAL, SPOTLIGHT, FOCUSED_SPOTLIGHT }

    public static Builder builder(Type type) {
        return new Builder();
    }

    public static final class Builder {
        public Builder setColor(Color color) { return this; }
        public Builder setShadowCastingEnabled(boolean enabled) { return this; }
        public Light build() { return new Light(); }
    }
}

/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTransformableNode extends Node {
    private final TransformationSystem transformationSystem;
    private final List<BaseTransformationController<?>> controllers = new ArrayList<>();

    public BaseTransformableNode(TransformationSystem transformationSystem) {
        this.transformationSystem = transformationSystem;
    }

    protected void addTransformationController(BaseTransformationController<?> controller) {
        controllers.add(controller);
    }

    public void removeTransformationController(BaseTransformationController<?> controller) {
        controllers.remove(controller);
    }

    public boolean isTransforming() {
        for (BaseTransformationController<?> controller : controllers) if (controller.isTransforming()) return true;
        return false;
    }

    public boolean select() {
        return transformationSystem.selectNode(this);
    }
}

/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class NodeParent {
    final List<Node> children = new ArrayList<>();

    public List<Node> getChildren() {
        return new ArrayList<>(children);
    }

    public void callOnHierarchy(Consumer<Node> consumer) {
        for (Node child : getChildren()) child.callOnHierarchy(consumer);
    }
}

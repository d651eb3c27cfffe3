/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform;

public class HitTestResult {
    private Node node;

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }
}

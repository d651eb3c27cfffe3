/* Stand-in for Sceneform (com.google.ar.sceneform, not served): a plain scene graph with positions and no drawing. Called members only. */
package com.google.ar.sceneform;

import com.google.ar.sceneform.collision.CollisionShape;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Light;
import com.google.ar.sceneform.rendering.Renderable;

import java.util.function.Consumer;

/** Positions add up along the parents; rotation and scale are kept but not applied. */
public class Node extends NodeParent {
    private NodeParent parent;
    private Vector3 localPosition = new Vector3();
    private Vector3 localScale = Vector3.one();
    private Quaternion worldRotation = new Quaternion();
    private Renderable renderable;
    private Light light;

    public void setParent(NodeParent parent) {
        if (this.parent != null) this.parent.children.remove(this);
        this.parent = parent;
        if (parent != null) parent.children.add(this);
    }

    public Node getParent() {
        return parent instanceof Node ? (Node) parent : null;
    }

    public Scene getScene() {
        NodeParent p = parent;
        while (p instanceof Node) p = ((Node) p).parent;
        return p instanceof Scene ? (Scene) p : null;
    }

    public boolean isActive() {
        return getScene() != null;
    }

    /**
     * Only adds local positions up the parent chain, whereas Sceneform also applies the parents'
     * rotation and scale.
     */
    public Vector3 getWorldPosition() {
        Node p = getParent();
        return p == null ? Vector3.add(localPosition, Vector3.zero()) : Vector3.add(p.getWorldPosition(), localPosition);
    }

    public void setWorldPosition(Vector3 position) {
        Node p = getParent();
        localPosition = p == null ? Vector3.add(position, Vector3.zero()) : Vector3.subtract(position, p.getWorldPosition());
        onTransformChange(this);
    }

    public void setLocalPosition(Vector3 position) {
        localPosition = Vector3.add(position, Vector3.zero());
        onTransformChange(this);
    }

    public void setWorldRotation(Quaternion rotation) {
        worldRotation = rotation;
    }

    public void setLocalScale(Vector3 scale) {
        localScale = Vector3.add(scale, Vector3.zero());
    }

    /**
     * Returns the direction unchanged, unlike Sceneform, which rotates it by the node's world
     * rotation.
     */
    public Vector3 localToWorldDirection(Vector3 direction) {
        return direction;
    }

    /**
     * Empty in this stub, whereas Sceneform turns the node to face the direction.
     */
    public void setLookDirection(Vector3 direction) {
    }

    public void setRenderable(Renderable renderable) {
        this.renderable = renderable;
    }

    public Renderable getRenderable() {
        return renderable;
    }

    public void setCollisionShape(CollisionShape shape) {
    }

    public void setLight(Light light) {
        this.light = light;
    }

    public void onUpdate(FrameTime frameTime) {
    }

    public void onTransformChange(Node node) {
    }

    @Override
    public void callOnHierarchy(Consumer<Node> consumer) {
        consumer.accept(this);
        super.callOnHierarchy(consumer);
    }
}

/*
 * Keeps the ordered sphere markers of a polyline measurement. add anchors a new sphere at a hit
 * and links it to the previous one with a LinkNode and a distance label; undo removes the last
 * sphere and reset removes all of them. World positions are sent as JSON over a data channel after
 * each add, undo or non-empty reset. onUpdate also sends them, at most once a second, when
 * broadcastRequest has been set by a moved sphere. The nodes list is guarded by synchronizing on
 * itself.
 */
package com.lanmezo.extras.ar;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.ar.core.Anchor;
import com.google.ar.core.HitResult;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.rendering.FixedHeightViewSizer;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.ar.ArPosition;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = Build.VERSION_CODES.N)
class Measurement {
    private static final FixedHeightViewSizer LABEL_VIEW_SIZER = new FixedHeightViewSizer(0.06f);
    private static final long THROTTLE_TIME_MILLIS = TimeUnit.SECONDS.toMillis(1);
    private final LinkedList<SphereNode> nodes = new LinkedList<>();
    @NonNull
    private Locale locale = Locale.getDefault();
    @NonNull
    public final AtomicBoolean broadcastRequest = new AtomicBoolean(true);
    private long lastBroadcast;

    /**
     * Clears the flag and stamps the time under the lock, so the one-second throttle counts from
     * this send.
     */
    private void broadcast() {
        synchronized (nodes) {
            broadcastRequest.set(false);
            lastBroadcast = SystemClock.elapsedRealtime();
            DataChannelAction.AR_ANCHORS.send(NodeJsonAdapter.get().toJson(nodes));
        }
    }

    /**
     * Removes nodes that are no longer active in the scene, going through the iterator so the list
     * is not changed behind it.
     */
    private void cleanupInactiveNodes() {
        synchronized (nodes) {
            for (final Iterator<SphereNode> it = nodes.descendingIterator(); it.hasNext(); ) {
                final SphereNode node = it.next();
                if (!node.isActive()) it.remove();
            }
        }
    }

    /**
     * The label shares the link's parent and is handed to the link at once, before its view
     * finishes building. The renderable attaches when the future completes; on failure the error
     * is logged and the label stays without a renderable.
     */
    private void createDistance(@NonNull Context context, @NonNull LinkNode link) {
        final DistanceNode distance = new DistanceNode(this, link);
        distance.setCollisionShape(null);
        distance.setParent(link.getParent());
        final CompletableFuture<ViewRenderable> viewFuture = ViewRenderable.builder()
                .setView(context, R.layout.universal_extras_ar_label)
                .setSizer(LABEL_VIEW_SIZER)
                .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                .setVerticalAlignment(ViewRenderable.VerticalAlignment.BOTTOM)
                .build();
        viewFuture.thenAccept((r) -> {
            r.setRenderPriority(5);
            distance.setRenderable(r);
        }).exceptionally((t) -> {
            Ar.logger.e("Could not load ViewRenderable.", t);
            return null;
        });
        link.distanceNode(distance);
    }

    /**
     * The first sphere has no predecessor, so no link is made. Otherwise the new node is the front
     * and the previous node the back, and the link hangs under the new node's anchor node.
     */
    private void createLink(@NonNull Context context, @NonNull Ar ar, @NonNull SphereNode node, @Nullable SphereNode lastNode, @NonNull AnchorNode anchorNode) {
        if (null == lastNode) return;
        final LinkNode link = new LinkNode(node, lastNode);
        link.setRenderable(ar.linkRenderable());
        link.setCollisionShape(null);
        link.setParent(anchorNode);
        node.setBackwardLink(link);
        lastNode.setForwardLink(link);
        createDistance(context, link);
    }

    /**
     * Rotation and scaling are disabled so the user can only drag the sphere; the new sphere
     * becomes the selected node.
     */
    private SphereNode createNode(@NonNull Ar ar, @NonNull TransformationSystem transformationSystem, @NonNull AnchorNode anchorNode) {
        final SphereNode node = new SphereNode(this, transformationSystem);
        node.getRotationController().setEnabled(false);
        node.getScaleController().setEnabled(false);
        node.setRenderable(ar.sphereRenderable());
        node.setParent(anchorNode);
        node.select();
        return node;
    }

    /**
     * Returns false only for null. It clears both links, finishes any drag in progress, detaches
     * the anchor and drops the whole anchor node. Children parented there, such as the link back
     * to the previous sphere, go with it.
     */
    private static boolean removeSphereNode(@Nullable SphereNode selected) {
        if (selected == null) return false;
        selected.setForwardLink(null);
        selected.setBackwardLink(null);
        if (selected.isTransforming()) {
            selected.getTranslationController().onFinished(null);
            selected.removeTransformationController(selected.getTranslationController());
        }
        final Node parent = selected.getParent();
        if (parent instanceof AnchorNode) {
            final AnchorNode anchorNode = (AnchorNode) parent;
            final Anchor anchor = anchorNode.getAnchor();
            if (null != anchor) anchor.detach();
            anchorNode.setParent(null);
        } else {
            selected.setParent(null);
        }
        return true;
    }

    /**
     * With nodes [A, B], adding C anchors it, links C to B and appends it under the lock, giving
     * [A, B, C], then broadcasts. Inactive nodes are dropped before the new one is created.
     */
    public SphereNode add(@NonNull Context context, @NonNull Ar ar, @NonNull HitResult hitResult, @NonNull Scene scene, @NonNull TransformationSystem transformationSystem) {
        final Anchor anchor = hitResult.createAnchor();
        final AnchorNode anchorNode = new AnchorNode(anchor);
        anchorNode.setParent(scene);
        cleanupInactiveNodes();
        final SphereNode node = createNode(ar, transformationSystem, anchorNode);
        synchronized (nodes) {
            final SphereNode lastNode = nodes.peekLast();
            nodes.add(node);
            createLink(context, ar, node, lastNode, anchorNode);
        }
        this.broadcast();
        return node;
    }

    /**
     * Returns null, not an empty array, when no spheres exist.
     */
    @Nullable
    public ArPosition[] extract() {
        synchronized (nodes) {
            if (nodes.isEmpty()) return null;
            return nodes.stream().map(Node::getWorldPosition).map(e -> new ArPosition(e.x, e.y, e.z)).toArray(ArPosition[]::new);
        }
    }

    @NonNull
    public Locale getLocale() {
        return locale;
    }

    /**
     * Sends only when a send was requested and at least a second has passed since the last one.
     */
    public void onUpdate() {
        if ((SystemClock.elapsedRealtime() - lastBroadcast) >= THROTTLE_TIME_MILLIS && broadcastRequest.get()) {
            broadcast();
        }
    }

    /**
     * On an empty list it returns false and does not broadcast.
     */
    public boolean reset() {
        synchronized (nodes) {
            if (nodes.isEmpty()) return false;
            for (final SphereNode child : nodes) {
                Measurement.removeSphereNode(child);
            }
            nodes.clear();
            broadcast();
            return true;
        }
    }

    public void setLocale(@NonNull Locale locale) {
        this.locale = locale;
    }

    /**
     * On an empty list pollLast gives null, so the result is false, but the now-unchanged
     * positions are still broadcast.
     */
    public boolean undo() {
        synchronized (nodes) {
            final boolean result = Measurement.removeSphereNode(nodes.pollLast());
            broadcast();
            return result;
        }
    }
}

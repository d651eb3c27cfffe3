/*
 * Draggable marker that checks each frame whether it has moved and, if so, flags the measurement
 * for a broadcast. It then updates its backward and forward links so their geometry follows both
 * endpoints.
 */
package com.lanmezo.extras.ar;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseTransformationController;
import com.google.ar.sceneform.ux.TransformableNode;
import com.google.ar.sceneform.ux.TransformationSystem;

@RequiresApi(api = Build.VERSION_CODES.N)
class SphereNode extends TransformableNode {
    /**
     * Threshold on the change in distance from the world origin.
     */
    private static final double MIN_DISTANCE = 0.002D;
    @NonNull
    private final Measurement measurement;
    @Nullable
    private LinkNode forwardLink, backwardLink;
    @Nullable
    private Vector3 lastWorldPosition;
    private float lastStartSeconds;

    public SphereNode(@NonNull Measurement measurement, @NonNull TransformationSystem transformationSystem) {
        super(transformationSystem);
        this.measurement = measurement;
    }

    /**
     * Skipped while the user is dragging. It compares position magnitudes: going from length 1.000
     * to 1.001 differs by 0.001, not over 0.002, so nothing is recorded.
     */
    private void detectChangesInPosition(FrameTime frameTime) {
        if (isTransforming()) return;
        final Vector3 worldPosition = getWorldPosition();
        final Vector3 lastWorldPosition = this.lastWorldPosition;
        if (null != lastWorldPosition) {
            if (!(Math.abs(lastWorldPosition.length() - worldPosition.length()) > MIN_DISTANCE)) return;
        }
        // The first position only sets the baseline, without requesting a broadcast.
        if (null != this.lastWorldPosition) measurement.broadcastRequest.set(true);
        this.lastStartSeconds = frameTime.getStartSeconds();
        this.lastWorldPosition = worldPosition;
    }

    @Override
    public void onTransformChange(Node node) {
        super.onTransformChange(node);
    }

    @Override
    public void onUpdate(FrameTime frameTime) {
        detectChangesInPosition(frameTime);
        // Links update even when this sphere is still, since the other endpoint may have moved.
        if (null != backwardLink) backwardLink.onUpdate(frameTime);
        if (null != forwardLink) forwardLink.onUpdate(frameTime);
    }

    @Override
    public void removeTransformationController(BaseTransformationController<?> transformationController) {
        super.removeTransformationController(transformationController);
    }

    public void setBackwardLink(@Nullable LinkNode link) {
        this.backwardLink = link;
    }

    public void setForwardLink(@Nullable LinkNode link) {
        this.forwardLink = link;
    }
}

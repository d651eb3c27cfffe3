/*
 * Stretches its renderable between two nodes. On each update it scales local Y to the endpoints'
 * distance, centres itself at their midpoint, and rotates so that axis runs along the segment. It
 * then forwards the update to its distance label, if one is attached.
 */
package com.lanmezo.extras.ar;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

@RequiresApi(api = Build.VERSION_CODES.N)
class LinkNode extends Node {
    /**
     * lookRotation aims the local forward axis along the segment. The extra 90° turn about the
     * right axis brings the model's Y axis, the one scaled to the length, onto that direction.
     */
    private static final Quaternion QUATERNION_MULTIPLY = Quaternion.axisAngle(ArUtils.RIGHT, 90);
    private final Vector3 scale = Vector3.one();
    @NonNull
    private final Node front, back;
    @Nullable
    private DistanceNode distance;

    public LinkNode(@NonNull Node front, @NonNull Node back) {
        super();
        this.front = front;
        this.back = back;
    }

    @NonNull
    public Node backNode() {
        return back;
    }

    public void distanceNode(@Nullable DistanceNode distance) {
        this.distance = distance;
    }

    @NonNull
    public Node frontNode() {
        return front;
    }

    @Override
    public void onTransformChange(Node node) {
        super.onTransformChange(node);
    }

    @Override
    public void onUpdate(FrameTime frameTime) {
        final Vector3 frontPosition, backPosition;
        frontPosition = front.getWorldPosition();
        backPosition = back.getWorldPosition();
        // Only Y is stretched, so a model one unit tall spans exactly front to back.
        scale.y = (float) ArUtils.distance(frontPosition, backPosition);
        setLocalScale(scale);
        final Vector3 position = Vector3.lerp(frontPosition, backPosition, 0.5f);
        setWorldPosition(position);
        final Quaternion rotation = Quaternion.lookRotation(Vector3.subtract(frontPosition, backPosition).normalized(), ArUtils.UP);
        setWorldRotation(Quaternion.multiply(rotation, QUATERNION_MULTIPLY));
        // The label updates after the link so it reads the current endpoint positions.
        if (null != distance) distance.onUpdate(frameTime);
    }
}

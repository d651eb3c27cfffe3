/*
 * Floating label that shows the length of one LinkNode segment. render runs on every frame and
 * whenever a renderable is set. It scales the label by its distance from the camera, places it at
 * the segment midpoint offset slightly along the camera's BACK direction, and turns it to face the
 * camera. It then writes the formatted length, using the shared unit and the measurement's locale,
 * into the label's TextView when the text changes.
 */
package com.lanmezo.extras.ar;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.lanmezo.universal.ar.ArUnit;

@RequiresApi(api = Build.VERSION_CODES.N)
public class DistanceNode extends Node {
    /**
     * Shared by every label; a change shows on each label at its next render.
     */
    public static ArUnit unit = ArUnit.METRIC;
    /**
     * Unit base scale, multiplied by the camera distance each frame, so at distance 2 the local
     * scale is (2, 2, 2).
     */
    private final Vector3 scale = Vector3.one();
    @NonNull
    private final Measurement measurement;
    @NonNull
    private final LinkNode link;
    @Nullable
    private String formattedMeasure;

    public DistanceNode(@NonNull Measurement measurement, @NonNull LinkNode link) {
        super();
        this.measurement = measurement;
        this.link = link;
        this.setCollisionShape(null);
    }

    /**
     * Returns early when the node is not in a scene. frameTime may be null because it is unused.
     */
    private void render(@Nullable FrameTime frameTime) {
        final Scene scene = getScene();
        if (scene == null) return;
        final Node camera = scene.getCamera();
        final Vector3 camW = camera.getWorldPosition(), positionW = getWorldPosition();
        final double distance = ArUtils.distance(camW, positionW);
        final Vector3 localScale = scale.scaled((float) distance);
        setLocalScale(localScale);
        final Vector3 position = Vector3.lerp(link.frontNode().getWorldPosition(), link.backNode().getWorldPosition(), 0.5f);
        setWorldPosition(Vector3.add(position, camera.localToWorldDirection(ArUtils.BACK).scaled(0.01f)));
        setWorldRotation(Quaternion.lookRotation(Vector3.subtract(camW, positionW).normalized(), ArUtils.UP));
        final Renderable renderable = getRenderable();
        // The renderable loads asynchronously, so early frames only update the transform and skip
        // the text.
        if (!(renderable instanceof ViewRenderable)) return;
        final View view = ((ViewRenderable) renderable).getView();
        if (!(view instanceof TextView)) return;
        final TextView txt = (TextView) view;
        final double measure = ArUtils.distance(link.frontNode().getWorldPosition(), link.backNode().getWorldPosition());
        final String formattedMeasure = unit.format(measurement.getLocale(), measure);
        // Skips setText when the formatted string is unchanged, avoiding a text update on every
        // frame.
        if (TextUtils.equals(this.formattedMeasure, formattedMeasure)) return;
        this.formattedMeasure = formattedMeasure;
        safeSetText(txt, formattedMeasure);
    }

    /**
     * Views may only be changed on the main thread, so calls from other threads are posted to the
     * view.
     */
    private void safeSetText(@NonNull TextView view, final String formattedMeasure) {
        final Looper mainLooper = Looper.getMainLooper();
        if (mainLooper.isCurrentThread()) {
            view.setText(formattedMeasure);
        } else {
            view.post(() -> view.setText(formattedMeasure));
        }
    }

    @Override
    public void onTransformChange(Node node) {
        super.onTransformChange(node);
    }

    @Override
    public void onUpdate(FrameTime frameTime) {
        super.onUpdate(frameTime);
        render(frameTime);
    }

    @Override
    public void setRenderable(@Nullable Renderable renderable) {
        super.setRenderable(renderable);
        if (null != renderable) renderable.setCollisionShape(null);
        // Renders at once so a newly attached label is placed and filled without waiting for the
        // next frame.
        render(null);
    }
}

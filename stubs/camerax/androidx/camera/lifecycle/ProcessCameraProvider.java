// Stand-in for CameraX (androidx.camera:camera-lifecycle): binds use cases to the stand-in camera; an
// analysis use case gets a frame at once.
package androidx.camera.lifecycle;

import android.content.Context;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCaseGroup;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<UseCase> bound = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /**
     * The owner and selector are ignored, unlike CameraX, which runs the use cases only while the
     * owner's lifecycle is started and on the lens the selector picks.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        bound.addAll(Arrays.asList(useCases));
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis) {
                ((ImageAnalysis) useCase).deliverFrame();
            }
        }
        return new Camera() {};
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCaseGroup group) {
        return bindToLifecycle(owner, selector, group.getUseCases().toArray(new UseCase[0]));
    }

    public void unbindAll() {
        bound.clear();
    }

    /** Releases the camera (restricted API in CameraX). */
    public ListenableFuture<Void> shutdown() {
        bound.clear();
        return Futures.immediateFuture(null);
    }

    public void unbind(UseCase... useCases) {
        bound.removeAll(Arrays.asList(useCases));
    }
}

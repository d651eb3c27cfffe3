// Stand-in for CameraX (androidx.camera:camera-core): a camera's zoom range and current ratio.
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();

    float getMinZoomRatio();

    float getMaxZoomRatio();
}

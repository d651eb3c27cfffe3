// Stand-in for CameraX (androidx.camera:camera-core): controls of a camera; here only the zoom.
package androidx.camera.core;

public interface CameraControl {
    void setZoomRatio(float ratio);
}

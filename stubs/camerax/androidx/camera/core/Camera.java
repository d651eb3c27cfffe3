// Stand-in for CameraX (androidx.camera:camera-core): a camera bound to a lifecycle. The stand-in camera
// has a fixed zoom of 1 and ignores zoom requests.
package androidx.camera.core;

public interface Camera {
    default CameraInfo getCameraInfo() {
        return CameraInfo.FIXED;
    }

    default CameraControl getCameraControl() {
        return ratio -> {
        };
    }
}

// Stand-in for CameraX (androidx.camera:camera-core): what a camera reports; here only its zoom state.
package androidx.camera.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class CameraInfo {
    static final CameraInfo FIXED = new CameraInfo();

    /**
     * Zoom is fixed at 1 here; a real camera reports its range.
     */
    private final LiveData<ZoomState> zoomState = new MutableLiveData<>(new ZoomState() {
        @Override
        public float getZoomRatio() {
            return 1f;
        }

        @Override
        public float getMinZoomRatio() {
            return 1f;
        }

        @Override
        public float getMaxZoomRatio() {
            return 1f;
        }
    });

    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }
}

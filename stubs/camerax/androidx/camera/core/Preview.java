// Stand-in for CameraX (androidx.camera:camera-core): the preview use case; the stand-in device shows a blank preview.
package androidx.camera.core;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    public interface SurfaceProvider {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {
        public Builder setTargetResolution(android.util.Size size) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}

// Stand-in for CameraX (androidx.camera:camera-core): photo capture on the stand-in camera. A photo is the
// frame file (system property "camerax.frame.file") written as JPEG; none gives onError.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int ERROR_CAPTURE_FAILED = 2;

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileResults {
    }

    public static final class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    /**
     * Unlike CameraX, which fails with ERROR_INVALID_CAMERA while the use case is unbound, this
     * stub captures whether bound or not.
     */
    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        Bitmap frame = StandInCamera.frameBitmap();
        executor.execute(() -> {
            if (frame == null) {
                callback.onError(new ImageCaptureException(ERROR_CAPTURE_FAILED, "No frame", null));
                return;
            }
            try (FileOutputStream out = new FileOutputStream(options.file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                // CameraX reports a failed file write as ERROR_FILE_IO; here it is
                // ERROR_CAPTURE_FAILED.
                callback.onError(new ImageCaptureException(ERROR_CAPTURE_FAILED, e.getMessage(), e));
                return;
            }
            callback.onImageSaved(new OutputFileResults());
        });
    }

    public static final class Builder {
        public Builder setMaxResolution(Size size) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}

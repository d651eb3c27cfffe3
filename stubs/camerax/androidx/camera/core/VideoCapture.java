// Stand-in for CameraX (androidx.camera:camera-core, the pre-1.1 VideoCapture use case): the stand-in camera
// records nothing; stopRecording ends a recording with onError.
package androidx.camera.core;

import java.io.File;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    public static final int ERROR_RECORDING_IN_PROGRESS = 3;
    private Executor executor;
    private OnVideoSavedCallback callback;

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
    }

    public static final class OutputFileResults {
    }

    public static final class OutputFileOptions {
        OutputFileOptions() {
        }

        public static final class Builder {
            public Builder(File file) {
            }

            public OutputFileOptions build() {
                return new OutputFileOptions();
            }
        }
    }

    public void startRecording(OutputFileOptions options, Executor executor, OnVideoSavedCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public void stopRecording() {
        OnVideoSavedCallback done = callback;
        callback = null;
        if (done != null) {
            executor.execute(() -> done.onError(ERROR_RECORDING_IN_PROGRESS, "The stand-in camera records no video", null));
        }
    }

    public static final class Builder {
        public VideoCapture build() {
            return new VideoCapture();
        }
    }
}

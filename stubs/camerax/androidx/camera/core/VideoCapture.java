// Stand-in for CameraX (androidx.camera:camera-core, the pre-1.1 VideoCapture use case): a recording on the
// stand-in camera is a plain file, the bytes of the frame file (system property "camerax.frame.file") that
// stopRecording writes to the output file before onVideoSaved; none gives onError.
package androidx.camera.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    private static final int ERROR_UNKNOWN = 0;
    private static final int ERROR_FILE_IO = 4;
    private File file;
    private Executor executor;
    private OnVideoSavedCallback callback;

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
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
     * Only the output, executor and callback are stored, and nothing is captured; a second call
     * replaces the pending callback, unlike CameraX, which reports that a recording is already in
     * progress.
     */
    public void startRecording(OutputFileOptions options, Executor executor, OnVideoSavedCallback callback) {
        this.file = options.file;
        this.executor = executor;
        this.callback = callback;
    }

    public void stopRecording() {
        OnVideoSavedCallback done = callback;
        callback = null;
        if (done == null) {
            return;
        }
        String frame = System.getProperty(StandInCamera.FRAME_FILE_SETTING);
        executor.execute(() -> {
            if (frame == null) {
                done.onError(ERROR_UNKNOWN, "No frame", null);
                return;
            }
            try {
                Files.copy(Paths.get(frame), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                done.onError(ERROR_FILE_IO, e.getMessage(), e);
                return;
            }
            done.onVideoSaved(new OutputFileResults());
        });
    }

    public static final class Builder {
        public VideoCapture build() {
            return new VideoCapture();
        }
    }
}

// Stand-in for CameraX (androidx.camera:camera-core): the analysis use case. Once bound, the stand-in
// device hands its analyzer one frame read from the image file that StandInCamera names (an analyzer set
// while bound gets one at once).
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    private Executor executor;
    private Analyzer analyzer;
    private boolean bound;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
        if (bound) {
            deliverFrame();
        }
    }

    public void clearAnalyzer() {
        this.analyzer = null;
    }

    /** Stand-in only: called by the stand-in ProcessCameraProvider once the use case is bound. */
    public void deliverFrame() {
        bound = true;
        Analyzer current = analyzer;
        ImageProxy frame = StandInCamera.nextFrame();
        if (current != null && frame != null) {
            executor.execute(() -> current.analyze(frame));
        }
    }

    public static final class Builder {
        public Builder setTargetResolution(android.util.Size size) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}

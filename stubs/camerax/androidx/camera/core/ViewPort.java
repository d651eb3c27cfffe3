// Stand-in for CameraX (androidx.camera:camera-core): the visible area shared by a group of use cases.
package androidx.camera.core;

import android.util.Rational;

public final class ViewPort {
    public static final class Builder {
        public Builder(Rational aspectRatio, int rotation) {
        }

        public ViewPort build() {
            return new ViewPort();
        }
    }
}

package com.lanmezo.universal.ar;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The AR measure feature as the SDK sees it. An app that ships it names its implementation (with a
 * public (Context) constructor) in the application meta-data "com.lanmezo.universal.ar.ArBridge";
 * without one, NOOP answers: no AR.
 */
public interface ArBridge {

    void checkArCoreAvailability();

    @Nullable
    Class<? extends Activity> getActivityClass();

    @NonNull
    ArCoreState getArCoreState();

    boolean isArCoreUnsupported();

    void startActivity(@NonNull Activity caller);

    ArBridge NOOP = new ArBridge() {
        @Override
        public void checkArCoreAvailability() {
        }

        @Nullable
        @Override
        public Class<? extends Activity> getActivityClass() {
            return null;
        }

        @NonNull
        @Override
        public ArCoreState getArCoreState() {
            return ArCoreState.UNSUPPORTED;
        }

        @Override
        public boolean isArCoreUnsupported() {
            return true;
        }

        @Override
        public void startActivity(@NonNull Activity caller) {
        }
    };
}

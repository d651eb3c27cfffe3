/*
 * Passes each observed value to one of three static CameraFragment handlers, picked by the index
 * fixed at construction. The raw Observer type receives an untyped value, which is cast to the
 * type the chosen handler expects.
 */
package com.lanmezo.mediacapture.presenter.views.camera;

import androidx.lifecycle.Observer;

import com.lanmezo.mediacapture.presenter.CameraActionsState;
import com.lanmezo.mediacapture.presenter.CameraState;

public final class CameraObserver implements Observer {

    // Selects which fragment callback the observed value is forwarded to.
    public final int index;
    public final CameraFragment fragment;

    public CameraObserver(CameraFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // The casts are not checked at compile time. Registering an index on a source with another
        // value type throws ClassCastException when the first value arrives. Every index other
        // than 0 or 1 expects a String.
        switch (index) {
            case 0:
                CameraFragment.onCameraStateChanged(fragment, (CameraState) value);
                break;
            case 1:
                CameraFragment.onActionsStateChanged(fragment, (CameraActionsState) value);
                break;
            default:
                CameraFragment.onTimerTextChanged(fragment, (String) value);
                break;
        }
    }
}

/*
 * Forwards a view click to one of two static CameraFragment handlers, picked by the index fixed at
 * construction, so one listener class can serve several buttons.
 */
package com.lanmezo.mediacapture.presenter.views.camera;

import android.view.View;

public final class CameraClickListener implements View.OnClickListener {

    // Selects which fragment callback the click is forwarded to.
    public final int index;
    public final CameraFragment fragment;

    public CameraClickListener(CameraFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                CameraFragment.onMainActionClicked(fragment, view);
                break;
            // Every index other than 0, negative values included, goes to the side action handler.
            default:
                CameraFragment.onSideActionClicked(fragment, view);
                break;
        }
    }
}

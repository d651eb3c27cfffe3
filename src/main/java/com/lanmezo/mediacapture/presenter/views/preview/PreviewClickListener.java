/*
 * Forwards a click to the preview fragment's send or cancel dispatcher, picked by the index fixed
 * at construction.
 */
package com.lanmezo.mediacapture.presenter.views.preview;

import android.view.View;

public final class PreviewClickListener implements View.OnClickListener {

    // Selects which fragment callback the click is forwarded to.
    public final int index;
    public final PreviewFragment fragment;

    public PreviewClickListener(PreviewFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                PreviewFragment.dispatchSendClick(fragment, view);
                break;
            // Every index other than 0 is treated as cancel, so a mistyped index cancels instead
            // of failing.
            default:
                PreviewFragment.dispatchCancelClick(fragment, view);
                break;
        }
    }
}

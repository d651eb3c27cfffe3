/*
 * Routes clicks from unrelated screens through one listener class. Each constructor stores its
 * target with its own index, and onClick switches on that index to cast the target back and call
 * that screen's static handler. The fields are final and set only in the constructors, so the cast
 * chosen in onClick always matches the stored target's type.
 */
package com.lanmezo.mediacapture.presenter.views.gallery;

import android.view.View;

import com.lanmezo.ocrcapture.OcrCaptureFragment;
import com.lanmezo.ocrcapture.OcrCaptureViewModel;
import com.lanmezo.openurl.OpenUrlFragment;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.videoplayer.view.VideoPlayerBar;

public final class GalleryClickListener implements View.OnClickListener {

    // Identifies the kind of target, set by the constructor used.
    public final int index;
    public final Object target;

    /**
     * The constructors fix indexes 0 to 4 in declaration order. Adding a target kind means adding
     * a constructor, an unused index and a matching case in onClick.
     */
    public GalleryClickListener(GalleryRecyclerAdapter.ViewHolder target) {
        this.index = 0;
        this.target = target;
    }

    public GalleryClickListener(OcrCaptureViewModel target) {
        this.index = 1;
        this.target = target;
    }

    public GalleryClickListener(OpenUrlFragment target) {
        this.index = 2;
        this.target = target;
    }

    public GalleryClickListener(CallActivity target) {
        this.index = 3;
        this.target = target;
    }

    public GalleryClickListener(VideoPlayerBar target) {
        this.index = 4;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                GalleryRecyclerAdapter.ViewHolder.onItemClick((GalleryRecyclerAdapter.ViewHolder) target, view);
                break;
            case 1:
                // This case passes a view model, not a fragment, to a static method declared on
                // OcrCaptureFragment.
                OcrCaptureFragment.onSendClicked((OcrCaptureViewModel) target, view);
                break;
            case 2:
                OpenUrlFragment.onCloseClick((OpenUrlFragment) target, view);
                break;
            case 3:
                CallActivity.openSettingsCoordinator((CallActivity) target, view);
                break;
            // Only index 4 can reach the default, because the constructors set no other value.
            default:
                VideoPlayerBar.onBarClick((VideoPlayerBar) target, view);
                break;
        }
    }
}

/*
 * Lets one Observer class serve five fragment types. Each constructor stores its fragment in
 * target and records its type in kind. onChanged switches on kind, casts target and the incoming
 * state to the matching types, and calls that fragment's handler.
 */
package com.lanmezo.mediacapture.presenter;

import androidx.lifecycle.Observer;

import com.lanmezo.mediacapture.presenter.views.gallery.GalleryPhotoFragment;
import com.lanmezo.mediacapture.presenter.views.gallery.GalleryVideoFragment;
import com.lanmezo.mediacapture.presenter.views.preview.PreviewFragment;
import com.lanmezo.ocrcapture.OcrCaptureFragment;
import com.lanmezo.ocrcapture.OcrState;

/** Forwards observed state changes to the fragment it was created for. */
public final class FragmentStateObserver implements Observer {

  /**
   * 0 is MediaCaptureFragment, 1 GalleryPhotoFragment, 2 GalleryVideoFragment, 3 PreviewFragment
   * and 4 OcrCaptureFragment, fixed by whichever constructor ran.
   */
  public final int kind;
  public final Object target;

  public FragmentStateObserver(MediaCaptureFragment fragment) {
    this.kind = 0;
    this.target = fragment;
  }

  public FragmentStateObserver(GalleryPhotoFragment fragment) {
    this.kind = 1;
    this.target = fragment;
  }

  public FragmentStateObserver(GalleryVideoFragment fragment) {
    this.kind = 2;
    this.target = fragment;
  }

  public FragmentStateObserver(PreviewFragment fragment) {
    this.kind = 3;
    this.target = fragment;
  }

  public FragmentStateObserver(OcrCaptureFragment fragment) {
    this.kind = 4;
    this.target = fragment;
  }

  /**
   * The state must match the observer's kind, for example GalleryState for kind 1 or 2. Any other
   * type throws ClassCastException at the cast.
   */
  @Override
  public final void onChanged(Object state) {
    switch (this.kind) {
      case 0:
        MediaCaptureFragment.forwardStateChange((MediaCaptureFragment) target,
            (MediaCaptureState) state);
        break;
      case 1:
        ((GalleryPhotoFragment) target).onGalleryStateChange((GalleryState) state);
        break;
      case 2:
        ((GalleryVideoFragment) target).onGalleryStateChange((GalleryState) state);
        break;
      case 3:
        PreviewFragment.dispatchPreviewState((PreviewFragment) target, (PreviewState) state);
        break;
      // Reached for kind 4, the only other value the constructors assign.
      default:
        OcrCaptureFragment.forwardOcrState((OcrCaptureFragment) target, (OcrState) state);
    }
  }
}

/*
 * Typed access to the OCR capture screen's views inside a ConstraintLayout: the camera preview, a
 * mask view over it, the recognized text, a progress bar and a send button.
 */
package com.lanmezo.ocrcapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanmezo.graphik.MaskView;
import com.lanmezo.ocrcapture.R;

/**
 * A view binding class for the layout resource <code>R.layout.fragment_ocr_capture</code>.
 **/
public final class FragmentOcrCaptureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView analysisResult;

  @NonNull
  public final MaskView maskView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button sendButton;

  /**
   * Private, so the only instances come from inflate; each field is set once.
   */
  private FragmentOcrCaptureBinding(@NonNull ConstraintLayout rootView, @NonNull TextView analysisResult,
      @NonNull MaskView maskView, @NonNull PreviewView previewView, @NonNull ProgressBar progressBar,
      @NonNull Button sendButton) {
    this.rootView = rootView;
    this.analysisResult = analysisResult;
    this.maskView = maskView;
    this.previewView = previewView;
    this.progressBar = progressBar;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOcrCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and without attaching, so the caller places the root itself.
    View root = inflater.inflate(R.layout.fragment_ocr_capture, null, false);
    // Each child is looked up once and cast to its declared class. A view of another class under
    // that id throws ClassCastException here.
    return new FragmentOcrCaptureBinding((ConstraintLayout) root,
        (TextView) root.findViewById(R.id.analysisResult), (MaskView) root.findViewById(R.id.maskView),
        (PreviewView) root.findViewById(R.id.previewView), (ProgressBar) root.findViewById(R.id.progressBar),
        (Button) root.findViewById(R.id.sendButton));
  }
}

/*
 * View binding for the code scanner fragment's layout. inflate builds the view tree, and bind
 * casts the root to ConstraintLayout and looks up the camera preview. The binding keeps both views
 * for the fragment.
 */
package com.lanmezo.codescanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanmezo.codescanner.R;

/**
 * A view binding class for the layout resource <code>R.layout.fragment_code_scanner</code>.
 **/
public final class FragmentCodeScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PreviewView cameraView;

  /**
   * Private, so instances come only from bind, directly or through inflate.
   */
  private FragmentCodeScannerBinding(@NonNull ConstraintLayout rootView, @NonNull PreviewView cameraView) {
    this.rootView = rootView;
    this.cameraView = cameraView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that the root is the inflated layout itself. The parent only
    // supplies layout params until addView below.
    View root = inflater.inflate(R.layout.fragment_code_scanner, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCodeScannerBinding bind(@NonNull View rootView) {
    // The root must be a ConstraintLayout and the view with id cameraView must be a PreviewView.
    // Otherwise the casts throw ClassCastException.
    return new FragmentCodeScannerBinding((ConstraintLayout) rootView,
        (PreviewView) rootView.findViewById(R.id.cameraView));
  }
}

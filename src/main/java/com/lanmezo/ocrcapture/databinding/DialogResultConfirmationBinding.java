/*
 * Typed access to the result confirmation dialog's layout: a FrameLayout root holding one editable
 * text field.
 */
package com.lanmezo.ocrcapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lanmezo.ocrcapture.R;

/**
 * A view binding class for the layout resource <code>R.layout.dialog_result_confirmation</code>.
 **/
public final class DialogResultConfirmationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText analysisResult;

  private DialogResultConfirmationBinding(@NonNull FrameLayout rootView, @NonNull EditText analysisResult) {
    this.rootView = rootView;
    this.analysisResult = analysisResult;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResultConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached, so no parent-derived layout params apply. Both
    // casts throw ClassCastException if the root or the field is of another class.
    View root = inflater.inflate(R.layout.dialog_result_confirmation, null, false);
    return new DialogResultConfirmationBinding((FrameLayout) root,
        (EditText) root.findViewById(R.id.analysisResult));
  }
}

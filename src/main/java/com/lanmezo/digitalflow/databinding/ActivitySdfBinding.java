/*
 * Holds the views of the activity_sdf layout, whose root is a FrameLayout that also serves as the
 * fragment container. Both inflate overloads end in bind(), which casts the root view, so both
 * fields refer to the same object.
 */
package com.lanmezo.digitalflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanmezo.digitalflow.R;

import java.util.Objects;

/**
 * A view binding class for the layout resource <code>R.layout.activity_sdf</code>.
 **/
public final class ActivitySdfBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout activityFragmentContainer;

  private ActivitySdfBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityFragmentContainer) {
    this.rootView = rootView;
    this.activityFragmentContainer = activityFragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets a non-null parent supply layout parameters without attaching the view.
    // Attachment happens below only when asked for, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_sdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySdfBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    // A root that is not a FrameLayout fails this cast with a ClassCastException.
    FrameLayout activityFragmentContainer = (FrameLayout) rootView;

    return new ActivitySdfBinding((FrameLayout) rootView, activityFragmentContainer);
  }
}

package com.lanmezo.codescanner.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lanmezo.codescanner.R;

/**
 * A view binding class for the layout resource <code>R.layout.view_collimator</code> (a merge
 * layout: its views are bound inside the parent they were inflated into).
 **/
public final class ViewCollimatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View collimator;

  @NonNull
  public final TextView value;

  private ViewCollimatorBinding(@NonNull View rootView, @NonNull View collimator, @NonNull TextView value) {
    this.rootView = rootView;
    this.collimator = collimator;
    this.value = value;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCollimatorBinding bind(@NonNull View rootView) {
    return new ViewCollimatorBinding(rootView, rootView.findViewById(R.id.collimator),
        (TextView) rootView.findViewById(R.id.value));
  }
}

/*
 * Holds the views of the fragment_sdf layout, a single FrameLayout reachable through both
 * getRoot() and the root field. inflate() builds a new view tree and bind() wraps an existing one,
 * and both produce the same kind of binding.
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

/**
 * A view binding class for the layout resource <code>R.layout.fragment_sdf</code>.
 **/
public final class FragmentSdfBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout root;

  private FragmentSdfBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the view is added below only on request,
    // and a null parent with attachToParent true throws on addView.
    View root = inflater.inflate(R.layout.fragment_sdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSdfBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what stops a binding whose views are
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout root = (FrameLayout) rootView;

    return new FragmentSdfBinding((FrameLayout) rootView, root);
  }
}

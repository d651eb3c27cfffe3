/*
 * Typed access to the login layout: a FrameLayout root holding one WebView. Both inflate overloads
 * end in bind, which finds the WebView and fails fast when it is missing.
 */
package com.lanmezo.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmezo.login.R;

/**
 * A view binding class for the layout resource <code>R.layout.fragment_login</code>.
 **/
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView loginWebView;

  private FragmentLoginBinding(@NonNull FrameLayout rootView, @NonNull WebView loginWebView) {
    this.rootView = rootView;
    this.loginWebView = loginWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than the parent, which bind
    // needs; attaching is then done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    WebView loginWebView = ViewBindings.findChildViewById(rootView, R.id.loginWebView);
    if (loginWebView == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.loginWebView));
    }
    // The root must be a FrameLayout, or the cast throws ClassCastException.
    return new FragmentLoginBinding((FrameLayout) rootView, loginWebView);
  }
}

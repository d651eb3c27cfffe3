/*
 * Holds typed references to the views of the fragment_media_capture layout so callers skip
 * findViewById lookups. Both inflate overloads end in bind, which wraps a root view. In this
 * layout the root FrameLayout is also the container field, so getRoot() and container return the
 * same object.
 */
package com.lanmezo.mediacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanmezo.mediacapture.R;

public final class FragmentMediaCaptureBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    private FragmentMediaCaptureBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMediaCaptureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMediaCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching, and only adds the view to parent afterwards when
        // attachToParent is true. A null parent with attachToParent true throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_media_capture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMediaCaptureBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root view is itself the container frame.
        FrameLayout container = (FrameLayout) rootView;
        // The cast throws ClassCastException if the given view is not a FrameLayout, so bind
        // accepts only this layout's root or another FrameLayout.
        return new FragmentMediaCaptureBinding((FrameLayout) rootView, container);
    }
}

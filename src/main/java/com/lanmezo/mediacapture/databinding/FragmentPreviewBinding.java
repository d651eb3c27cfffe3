/*
 * Holds typed references to the preview screen's views: an image, a progress overlay, and send and
 * cancel buttons under a FrameLayout root. Both inflate overloads end in bind, which looks up each
 * child by id once, so callers reach the views through these fields instead of repeated lookups.
 */
package com.lanmezo.mediacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanmezo.mediacapture.R;

/**
 * Binding for fragment_preview.xml.
 */
public final class FragmentPreviewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView preview;

    @NonNull
    public final FrameLayout progressLayout;

    @NonNull
    public final Button send;

    @NonNull
    public final Button cancel;

    /**
     * Private, so the only instances come from bind; each field is set once and never changes.
     */
    private FragmentPreviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView preview, @NonNull FrameLayout progressLayout, @NonNull Button send, @NonNull Button cancel) {
        this.rootView = rootView;
        this.preview = preview;
        this.progressLayout = progressLayout;
        this.send = send;
        this.cancel = cancel;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no parent-derived layout params are applied and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is always false here and is done by hand below when attachToParent is set,
        // which then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPreviewBinding bind(@NonNull View rootView) {
        ImageView preview = rootView.findViewById(R.id.preview);
        FrameLayout progressLayout = rootView.findViewById(R.id.progressLayout);
        Button send = rootView.findViewById(R.id.send);
        Button cancel = rootView.findViewById(R.id.cancel);
        // The cast needs the layout's root to be a FrameLayout; any other root view throws
        // ClassCastException here.
        return new FragmentPreviewBinding((FrameLayout) rootView, preview, progressLayout, send, cancel);
    }
}

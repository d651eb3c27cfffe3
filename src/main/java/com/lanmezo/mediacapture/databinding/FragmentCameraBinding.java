/*
 * Typed access to the camera layout: a FrameLayout root with the preview, a pending frame, a timer
 * text and two buttons. Inflation goes through bind, which looks each view up by id and passes the
 * results straight to the private constructor.
 */
package com.lanmezo.mediacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.camera.view.PreviewView;
import com.google.android.material.button.MaterialButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanmezo.mediacapture.R;

/**
 * Binding for fragment_camera.xml.
 */
public final class FragmentCameraBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PreviewView cameraPreview;

    @NonNull
    public final FrameLayout pending;

    @NonNull
    public final TextView timer;

    @NonNull
    public final MaterialButton sideAction;

    @NonNull
    public final MaterialButton mainAction;

    /**
     * Private, so bind is the only way to create a binding.
     */
    private FragmentCameraBinding(@NonNull FrameLayout rootView, @NonNull PreviewView cameraPreview, @NonNull FrameLayout pending, @NonNull TextView timer, @NonNull MaterialButton sideAction, @NonNull MaterialButton mainAction) {
        this.rootView = rootView;
        this.cameraPreview = cameraPreview;
        this.pending = pending;
        this.timer = timer;
        this.sideAction = sideAction;
        this.mainAction = mainAction;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach false makes inflate return the inflated root, not the parent; adding it by hand
        // afterwards needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCameraBinding bind(@NonNull View rootView) {
        // findViewById searches the root and its descendants; for an id not in the layout it
        // returns null, and that null is stored without a check.
        PreviewView cameraPreview = rootView.findViewById(R.id.cameraPreview);
        FrameLayout pending = rootView.findViewById(R.id.pending);
        TextView timer = rootView.findViewById(R.id.timer);
        MaterialButton sideAction = rootView.findViewById(R.id.sideAction);
        MaterialButton mainAction = rootView.findViewById(R.id.mainAction);
        // The root must be a FrameLayout, or the cast throws.
        return new FragmentCameraBinding((FrameLayout) rootView, cameraPreview, pending, timer, sideAction, mainAction);
    }
}

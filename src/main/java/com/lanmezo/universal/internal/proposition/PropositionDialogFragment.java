/*
 * Shows a one-button alert for a proposition, at most one at a time thanks to a fixed fragment
 * tag. When the hosting activity implements the listener interface, it is told when the dialog
 * window appears and when the dialog goes away, so the call screen can follow it.
 */
package com.lanmezo.universal.internal.proposition;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.BaseDialogFragment;

/**
 * Shows a proposition to the user and tells the screen when it is shown and dismissed.
 */
public class PropositionDialogFragment extends BaseDialogFragment {
    private static final String TAG = "PropositionDialogFragment";

    public interface OnPropositionDialogListener {
        void onPropositionDialogDismissed();

        void onPropositionDialogShown();
    }

    @Nullable
    private OnPropositionDialogListener listener;

    /**
     * The tag lookup stops a second dialog from stacking while one is attached.
     * commitAllowingStateLoss lets the add run even after the activity saved its state; the added
     * dialog is then lost if the activity is restored.
     */
    public static void show(@NonNull FragmentManager manager, @NonNull Proposition proposition) {
        if (manager.findFragmentByTag(TAG) == null) {
            manager.beginTransaction().add(new PropositionDialogFragment(), TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttachToContext(Context context) {
        // Only an activity that implements the interface becomes the listener; otherwise both
        // callbacks are skipped.
        if (context instanceof OnPropositionDialogListener) {
            listener = (OnPropositionDialogListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The OK button has no click handler, so pressing it only dismisses the dialog, which then
        // reaches onDismiss below.
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.universal_dialog_proposition)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Fires when the window is actually on screen, not when the dialog is created.
        dialog.setOnShowListener(d -> {
            if (listener != null) {
                listener.onPropositionDialogShown();
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether by OK, back or cancel, so the screen always hears the
        // end.
        if (listener != null) {
            listener.onPropositionDialogDismissed();
        }
    }
}

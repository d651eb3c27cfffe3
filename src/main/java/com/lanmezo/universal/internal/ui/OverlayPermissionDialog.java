/*
 * Asks, in a non-cancelable accept/deny dialog, for permission to draw over other apps. The answer
 * goes to the host activity when that activity implements the listener interface, and the fixed
 * tag keeps a single dialog.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.lanmezo.universal.R;

/**
 * Asks the user to allow drawing over other apps before a screen cast.
 */
public class OverlayPermissionDialog extends BaseDialogFragment {
	private static final String TAG = "OverlayPermissionDialog";

	@Nullable
	private OnRequestOverlayPermissionListener listener;

	public static void show(final @NonNull FragmentManager manager) {
		// A second request while the dialog is attached is dropped.
		if (manager.findFragmentByTag(TAG) == null) {
			manager.beginTransaction().add(new OverlayPermissionDialog(), TAG).commitAllowingStateLoss();
		}
	}

	@Override
	public void onAttachToContext(final Context context) {
		// Only an activity that implements the interface receives the answer.
		if (context instanceof OnRequestOverlayPermissionListener)
			listener = (OnRequestOverlayPermissionListener) context;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(final @Nullable Bundle savedInstanceState) {
		// Back and outside taps are ignored, so the user has to choose accept or deny.
		setCancelable(false);
		return new AlertDialog.Builder(requireActivity()).setMessage(R.string.universal_notification_overlay_permission)
			.setPositiveButton(R.string.universal_dialog_accept, (dialog, which) -> answer(true))
			.setNegativeButton(R.string.universal_dialog_deny, (dialog, which) -> answer(false))
			.create();
	}

	/**
	 * With no listener, the choice only closes the dialog.
	 */
	private void answer(boolean accept) {
		if (listener != null)
			listener.onRequestOverlayPermissionConfirmation(accept);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach, so a button callback after detaching reaches nobody.
		listener = null;
	}

	public interface OnRequestOverlayPermissionListener {
		void onRequestOverlayPermissionConfirmation(boolean accept);
	}
}

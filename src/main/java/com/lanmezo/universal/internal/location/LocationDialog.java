/*
 * Shows a non-cancelable yes/no dialog asking for location permission and reports the answer to
 * the host activity. The activity receives the answer only if it implements
 * OnLocationDialogListener, which is picked up on attach and cleared on detach; otherwise the
 * buttons just close the dialog.
 */
package com.lanmezo.universal.internal.location;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.BaseDialogFragment;

public class LocationDialog extends BaseDialogFragment {
	private static final String TAG = "LocationDialog";

	public static LocationDialog newInstance() {
		return new LocationDialog();
	}

	/**
	 * Adds the dialog only when no fragment with this tag exists, so repeated calls never stack
	 * copies; the state-loss commit lets it run after the activity has saved its state.
	 */
	public static void show(final @NonNull FragmentManager manager) {
		if (manager.findFragmentByTag(TAG) == null) {
			final FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(newInstance(), TAG);
			transaction.commitAllowingStateLoss();
		}
	}

	@SuppressWarnings("WeakerAccess")
	@Nullable
	private OnLocationDialogListener listener;

	/**
	 * Any other host leaves the listener null, and both buttons then only dismiss.
	 */
	@Override
	public void onAttachToContext(final Context context) {
		if (context instanceof OnLocationDialogListener)
			listener = (OnLocationDialogListener) context;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(final @Nullable Bundle savedInstanceState) {
		final Dialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.universal_location_request)
			.setPositiveButton(R.string.universal_location_request_yes,	new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					if (listener != null)
						listener.onRequestLocationConfirmation(true);
				}
			}).setNegativeButton(R.string.universal_location_request_no,	new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					if (listener != null)
						listener.onRequestLocationConfirmation(false);
				}
			}).setCancelable(false).create();

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// DialogFragment reapplies its own cancelable flag to the dialog it shows, so this call is
		// what keeps back press from closing it; the user must choose yes or no.
		setCancelable(false);

		return dialog;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so a late click can't call into an activity that is no longer attached.
		listener = null;
	}

	public interface OnLocationDialogListener {
		void onRequestLocationConfirmation(final boolean allow);
	}
}

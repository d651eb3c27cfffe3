/*
 * Shows a non-cancelable accept/deny dialog for the camera source the remote party asks for. The
 * source travels in the fragment's arguments, and each button reports it, along with the answer,
 * to the host activity when that activity implements the listener interface. The fixed tag keeps a
 * single dialog at a time.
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

import net.midanex.sdk.VideoModule;

/**
 * Asks the user before switching to the camera the remote party asks for.
 */
public class ChangeCameraSourceDialog extends BaseDialogFragment {
	private static final String TAG = "ChangeCameraSourceDialog";
	/**
	 * The argument key for the parcelable source. Keeping the source in the arguments lets it
	 * survive recreation of the fragment.
	 */
	private static final String KEY_SOURCE = "source";

	@Nullable
	private OnRequestCameraSourceListener listener;

	/**
	 * When a dialog with this tag already exists, the new request is dropped rather than queued.
	 */
	public static void show(final @NonNull FragmentManager manager, @NonNull VideoModule.CameraSource source) {
		if (manager.findFragmentByTag(TAG) == null) {
			final ChangeCameraSourceDialog dialog = new ChangeCameraSourceDialog();
			final Bundle arguments = new Bundle();
			arguments.putParcelable(KEY_SOURCE, source);
			dialog.setArguments(arguments);
			manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
		}
	}

	@Override
	public void onAttachToContext(final Context context) {
		if (context instanceof OnRequestCameraSourceListener)
			listener = (OnRequestCameraSourceListener) context;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(final @Nullable Bundle savedInstanceState) {
		// Read from the arguments, not from a field, so a dialog recreated after a configuration
		// change still knows which source was asked for.
		final VideoModule.CameraSource source = requireArguments().getParcelable(KEY_SOURCE);
		// Back and outside taps do nothing, so the dialog can close without an answer only if the
		// fragment itself is removed.
		setCancelable(false);
		return new AlertDialog.Builder(requireActivity()).setMessage(R.string.universal_dialog_change_camera)
			.setPositiveButton(R.string.universal_dialog_accept, (dialog, which) -> answer(source, true))
			.setNegativeButton(R.string.universal_dialog_deny, (dialog, which) -> answer(source, false))
			.create();
	}

	/**
	 * Without a listener, because the activity lacks the interface or the fragment is detached,
	 * the answer is silently lost.
	 */
	private void answer(VideoModule.CameraSource source, boolean accept) {
		if (listener != null)
			listener.onRequestCameraSourceConfirmation(source, accept);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach, so a late button callback cannot reach an activity that is gone.
		listener = null;
	}

	public interface OnRequestCameraSourceListener {
		void onRequestCameraSourceConfirmation(VideoModule.CameraSource source, boolean accept);
	}
}

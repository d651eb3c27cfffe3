/*
 * Shows a non-cancelable message while the engine reports a lost network. The dialog listens to
 * the engine's bus only between start and stop, so it checks the status again on start. Any status
 * other than NETWORK_LOST dismisses it.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.lanmezo.universal.R;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

/**
 * Tells the user the network is lost while the call waits for it; it closes itself once the
 * engine is connected again, or gone.
 */
public class NetworkLostDialog extends BaseDialogFragment {
	private static final String TAG = "NetworkLostDialog";

	public static void show(final @NonNull FragmentManager manager) {
		// The tag lookup keeps a single dialog, even when the network is lost again before the
		// first one closes.
		if (manager.findFragmentByTag(TAG) == null) {
			manager.beginTransaction().add(new NetworkLostDialog(), TAG).commitAllowingStateLoss();
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(final @Nullable Bundle savedInstanceState) {
		setCancelable(false);
		return new AlertDialog.Builder(requireActivity()).setMessage(R.string.universal_dialog_network_lost).create();
	}

	@Override
	public void onStart() {
		super.onStart();
		Rtcc.instance().bus().register(this);
		// Catches a status change that happened before the dialog started or while it was stopped,
		// since the bus did not deliver it then.
		if (Rtcc.instance().status() != Rtcc.Status.NETWORK_LOST) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onStop() {
		// Unregisters before super.onStop, so no status event reaches the dialog while it stops.
		Rtcc.instance().bus().unregister(this);
		super.onStop();
	}

	@Event
	public void onRtccStatus(@NonNull Rtcc.Status status) {
		// Any other status, connected or not, closes the dialog.
		if (status != Rtcc.Status.NETWORK_LOST) {
			dismissAllowingStateLoss();
		}
	}
}

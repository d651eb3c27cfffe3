/*
 * Shows a two-button accept/deny alert whose title is chosen from an integer message code, and
 * reports the chosen button to an attached callback. show adds the dialog under a fixed tag, but
 * only when no fragment with that tag already exists. newInstance stores the code in the argument
 * bundle, while the callback lives only in a field. onCreateDialog maps the code to a string
 * resource and wires each button to the callback.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanmezo.universal.R;

public class AcceptDenyDialog extends BaseDialogFragment {

    /**
     * Message codes accepted by newInstance and show; onCreateDialog maps each one to a title.
     */
    public static final int ACTIVATE_CAMERA = 1;
    public static final int ACTIVATE_MICROPHONE = 2;
    public static final int SWITCH_GUEST = 3;

    private static final String TAG = "AcceptDenyDialog";
    /**
     * Bundle key built from the tag, giving "AcceptDenyDialog.message".
     */
    public static final String ARG_MESSAGE = TAG + ".message";

    public interface OnAcceptDenyCallback {
        void onAccept();

        void onDeny();
    }

    /**
     * Kept in a field, not the bundle, so a dialog rebuilt from its arguments alone has no
     * callback until attachCallback is called again.
     */
    private OnAcceptDenyCallback callback;


    public static AcceptDenyDialog newInstance(int message, OnAcceptDenyCallback callback) {
        final AcceptDenyDialog dialog = new AcceptDenyDialog();
        dialog.attachCallback(callback);
        final Bundle args = new Bundle();
        args.putInt(AcceptDenyDialog.ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    public static void show(FragmentManager fm, int message, OnAcceptDenyCallback callback) {
        // Allows at most one instance under TAG: a second call while the fragment manager still
        // finds one is ignored, and so is its callback.
        if (fm.findFragmentByTag(TAG) == null) {
            final FragmentTransaction ft = fm.beginTransaction();
            ft.add(newInstance(message, callback), TAG);
            // commitAllowingStateLoss lets this run after the activity has saved its state, where
            // a plain commit would throw; the added dialog may then be lost when state is
            // restored.
            ft.commitAllowingStateLoss();
        }
    }

    public void attachCallback(OnAcceptDenyCallback callback) {
        this.callback = callback;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int messageType = args.getInt(ARG_MESSAGE);
        @StringRes int messageText;
        switch (messageType) {
            case ACTIVATE_CAMERA:
                messageText = R.string.universal_dialog_activate_camera;
                break;
            case ACTIVATE_MICROPHONE:
                messageText = R.string.universal_dialog_activate_microphone;
                break;
            case SWITCH_GUEST:
                messageText = R.string.universal_dialog_switch_role;
                break;
            // Unknown codes fall back to the camera text, so code 7 shows the same title as
            // ACTIVATE_CAMERA.
            default:
                messageText = R.string.universal_dialog_activate_camera;
                break;
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(messageText)
                .setPositiveButton(R.string.universal_dialog_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Null when no callback was attached; the button then only dismisses the
                        // dialog.
                        if (AcceptDenyDialog.this.callback != null) {
                            AcceptDenyDialog.this.callback.onAccept();
                        }
                    }
                })
                .setNegativeButton(R.string.universal_dialog_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AcceptDenyDialog.this.callback != null) {
                            AcceptDenyDialog.this.callback.onDeny();
                        }
                    }
                })
                .create();
        // Buttons exist only once the dialog is shown; each is still checked before use.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button buttonAccept = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button buttonDeny = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (buttonAccept != null) {
                    // Both buttons get fixed content description strings that do not depend on the
                    // localized button text.
                    buttonAccept.setContentDescription("hf_use_description|Accept");
                }
                if (buttonDeny != null) {
                    buttonDeny.setContentDescription("hf_use_description|Deny");
                }
            }
        });
        return dialog;
    }
}

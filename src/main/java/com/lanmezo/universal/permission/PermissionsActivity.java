/*
 * Runs one permission request through an activity with no view. start packs the permissions and a
 * receiver into an intent, onCreate asks the system once, and onRequestPermissionsResult posts a
 * PermissionsEvent on the Rtcc bus, sends granted or denied with a rationale flag to the receiver,
 * then finishes. The receiver travels as a parcelable ResultReceiver.
 */
package com.lanmezo.universal.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import net.midanex.sdk.Rtcc;

/**
 * A screen with no view that asks for permissions and hands the answer to a
 * {@link PermissionsResultReceiver}.
 */
public class PermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_RECEIVER = "receiver";
    private static final String KEY_SHOW_RATIONALE = "showRationale";
    /**
     * Each activity makes only one request, so the result handler does not compare requestCode
     * with this value.
     */
    private static final int REQUEST_CODE = 1;
    private static final int RESULT_GRANTED = 1;
    private static final int RESULT_DENIED = 0;

    /**
     * The answer. showRationale is true when the user refused for good, so only the app's
     * settings can grant the permissions now.
     */
    public abstract static class PermissionsResultReceiver extends ResultReceiver {
        public PermissionsResultReceiver() {
            // A main-looper Handler makes onReceiveResult, and so both callbacks, run on the main
            // thread.
            super(new Handler(Looper.getMainLooper()));
        }

        public abstract void onPermissionsDenied(boolean showRationale);

        public abstract void onPermissionsGranted();

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == RESULT_GRANTED) {
                onPermissionsGranted();
            } else {
                // A missing bundle counts as no rationale, so the call becomes
                // onPermissionsDenied(false).
                onPermissionsDenied(resultData != null && resultData.getBoolean(KEY_SHOW_RATIONALE));
            }
        }
    }

    public static void start(@NonNull Context context, @NonNull PermissionsResultReceiver receiver, @NonNull String[] permissions) {
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-activity context, such as the
        // application.
        final Intent intent = new Intent(context, PermissionsActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_RECEIVER, receiver)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks only on first creation. After a configuration change the saved state is non-null,
        // so the pending system request is not repeated, and its result still arrives in
        // onRequestPermissionsResult.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, or a length mismatch counts as
        // denied.
        boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
        boolean showRationale = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // After a denial, a false rationale means the system will not show the dialog
                // again, so the flag turns true. For example, camera refused for good gives
                // showRationale true even if the microphone was granted.
                showRationale |= !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        // The event goes out before the receiver is called, so bus listeners learn the outcome
        // whether or not the intent carried a receiver.
        Rtcc.instance().bus().post(new PermissionsEvent(permissions, granted));
        final ResultReceiver receiver = getIntent().getParcelableExtra(EXTRA_RECEIVER);
        if (receiver != null) {
            final Bundle data = new Bundle();
            data.putBoolean(KEY_SHOW_RATIONALE, showRationale);
            receiver.send(granted ? RESULT_GRANTED : RESULT_DENIED, data);
        }
        // Finishes in every case, so the invisible activity never stays on top.
        finish();
    }
}

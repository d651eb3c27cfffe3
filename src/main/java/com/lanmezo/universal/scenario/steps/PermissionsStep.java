/*
 * Makes sure the runtime permissions are held before connecting. nextStep goes straight to the
 * connection step when they are already granted and throws on older SDK levels. Otherwise run
 * binds the service and opens PermissionsActivity with a receiver. Granting moves on to the
 * connection step, while denial shows a toast, may open the app settings, unbinds and fails with
 * the toast text.
 */
package com.lanmezo.universal.scenario.steps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.permission.Permissions;
import com.lanmezo.universal.permission.PermissionsActivity;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import java.util.Arrays;

import net.midanex.sdk.Rtcc;

public class PermissionsStep extends Step implements Step.WithSession {

    @NonNull
    private final Session session;

    private PermissionsStep(@NonNull final Session session) {
        this.session = session;
    }

    @NonNull
    public static Step nextStep(@NonNull final Session session) {
        if (Permissions.hasRequiredPermissions(Rtcc.instance().context())) {
            return new ConnectionStep(session);
        }

        // Below API 23 permissions are granted at install time, so missing ones cannot be asked
        // for there and are treated as a fatal error.
        if (!SdkUtilsKt.isAtLeastSdk23()) {
            throw new AssertionError("Permissions required to start Universal SDK: " + Arrays.toString(Permissions.REQUIRED_PERMISSIONS));
        }

        return new PermissionsStep(session);
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
        Universal.register(this);
    }

    @Override
    public void onUnbind() {
        Universal.unregister(this);
    }

    @Override
    public void run() {
        bindService();

        final PermissionsActivity.PermissionsResultReceiver permissionsResultReceiver = new PermissionsActivity.PermissionsResultReceiver() {
            @Override
            public void onPermissionsDenied(boolean showRationale) {
                // Results after the step has left ACTIVE are ignored, so a late callback cannot
                // fail or advance a finished step.
                if (!is(State.ACTIVE)) {
                    return;
                }

                Universal.logger().w("Required permissions denied!");

                final Context context = Universal.context();
                final CharSequence text = context.getText(R.string.universal_permissions_required_to_start);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

                // When showRationale is true, the user is sent to this app's details page in
                // system settings; NEW_TASK lets that screen start from a non-activity context.
                if (showRationale) {
                    final Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(settingsIntent);
                }

                unbindService();
                failure(text.toString());
            }

            @Override
            public void onPermissionsGranted() {
                if (!is(State.ACTIVE)) {
                    return;
                }

                success(new ConnectionStep(session));
            }
        };

        final Context context = Rtcc.instance().context();
        // The permissions requested come from getPermissionList for this context, not from
        // REQUIRED_PERMISSIONS directly.
        PermissionsActivity.start(context, permissionsResultReceiver, Permissions.getPermissionList(context));
    }

    @NonNull
    @Override
    public Session session() {
        return session;
    }
}

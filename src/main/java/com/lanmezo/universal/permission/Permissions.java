/*
 * Checks which of the call's runtime permissions, camera and microphone, are not granted yet.
 * hasRequiredPermissions is true only when that list comes back empty.
 */
package com.lanmezo.universal.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions a call needs.
 */
public final class Permissions {
    /**
     * The order here sets the order of the missing permissions that getPermissionList returns.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    private Permissions() {
    }

    public static boolean hasRequiredPermissions(@NonNull Context context) {
        return getPermissionList(context).length == 0;
    }

    /**
     * @return the required permissions not granted yet.
     */
    @NonNull
    public static String[] getPermissionList(@NonNull Context context) {
        final List<String> missing = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Returns an empty array, never null, when every permission is granted, which is what
        // hasRequiredPermissions tests.
        return missing.toArray(new String[0]);
    }
}

/*
 * Lists the android permissions the engine checks, each with its manifest name and a short text
 * naming the feature it enables.
 */
package net.midanex.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/**
 * Android permissions the engine checks before using a feature.
 */
public enum Permission {
    INTERNET(Manifest.permission.INTERNET, "network access"),
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE, "phone call state"),
    BLUETOOTH(Manifest.permission.BLUETOOTH, "bluetooth headsets"),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO, "microphone"),
    MODIFY_AUDIO_SETTINGS(Manifest.permission.MODIFY_AUDIO_SETTINGS, "audio routing");

    private final String value;
    private final String description;

    Permission(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public boolean isGranted(@NonNull Context context) {
        // Passes when either the calling process during IPC or this app holds the permission.
        // Runtime permissions such as RECORD_AUDIO must have been granted by the user, not just
        // declared.
        return context.checkCallingOrSelfPermission(value) == PackageManager.PERMISSION_GRANTED;
    }

    @NonNull
    public String value() {
        return value;
    }

    @NonNull
    public String description(@NonNull Context context) {
        // The context is not read; the fixed English text of the constant is returned.
        return description;
    }
}

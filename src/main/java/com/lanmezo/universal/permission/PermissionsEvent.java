/*
 * Carries the permissions asked for and whether every one was granted, as PermissionsActivity
 * worked it out. Only the outcome has a getter; the names appear only in toString.
 */
package com.lanmezo.universal.permission;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * Posted when the user has answered a permission request.
 */
public class PermissionsEvent {
    @NonNull
    private final String[] permissions;
    private final boolean granted;

    public PermissionsEvent(@NonNull String[] permissions, boolean granted) {
        this.permissions = permissions;
        this.granted = granted;
    }

    public boolean granted() {
        return granted;
    }

    @NonNull
    @Override
    public String toString() {
        return "PermissionsEvent{permissions=" + Arrays.toString(permissions) + ", granted=" + granted + '}';
    }
}

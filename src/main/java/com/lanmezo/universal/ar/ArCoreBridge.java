/*
 * Keeps ARCore's availability on this device in a volatile state field. checkArCoreAvailability
 * sets it, and getArCoreState and isArCoreUnsupported only read it. Until a check runs the state
 * is UNKNOWN, which does not count as unsupported. startActivity opens ArActivity directly,
 * whatever the state.
 */
package com.lanmezo.universal.ar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ar.core.ArCoreApk;
import com.lanmezo.extras.ar.ArActivity;

/**
 * The AR measure feature over ARCore, the bridge the app names in its meta-data
 * "com.lanmezo.universal.ar.ArBridge": ARCore's availability on this device, and the measure
 * screen.
 */
public class ArCoreBridge implements ArBridge {

    @NonNull
    private final Context context;
    /**
     * Volatile, so a check run on one thread is seen by readers on another.
     */
    @NonNull
    private volatile ArCoreState state = ArCoreState.UNKNOWN;

    public ArCoreBridge(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void checkArCoreAvailability() {
        // Maps ARCore's answer onto ArCoreState. Any value not listed, such as UNKNOWN_CHECKING,
        // falls to the default and becomes UNKNOWN, so a later call may be needed to get a settled
        // state.
        switch (ArCoreApk.getInstance().checkAvailability(context)) {
            case SUPPORTED_INSTALLED:
                state = ArCoreState.SUPPORTED_INSTALLED;
                break;
            case SUPPORTED_APK_TOO_OLD:
                state = ArCoreState.SUPPORTED_APK_TOO_OLD;
                break;
            case SUPPORTED_NOT_INSTALLED:
                state = ArCoreState.SUPPORTED_NOT_INSTALLED;
                break;
            case UNSUPPORTED_DEVICE_NOT_CAPABLE:
                state = ArCoreState.UNSUPPORTED;
                break;
            default:
                state = ArCoreState.UNKNOWN;
        }
    }

    @Nullable
    @Override
    public Class<? extends Activity> getActivityClass() {
        return ArActivity.class;
    }

    @NonNull
    @Override
    public ArCoreState getArCoreState() {
        return state;
    }

    @Override
    public boolean isArCoreUnsupported() {
        // Only UNSUPPORTED gives true, so UNKNOWN and every supported state report false.
        return state == ArCoreState.UNSUPPORTED;
    }

    @Override
    public void startActivity(@NonNull Activity caller) {
        // Does not check the state first; the caller decides whether AR can run.
        caller.startActivity(new Intent(caller, ArActivity.class));
    }
}

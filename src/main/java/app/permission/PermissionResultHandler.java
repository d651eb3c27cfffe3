/*
 * Passes the permission result map from the activity result API to a Kotlin forwarding function.
 * The constructor used decides whether the Fragment or the AppCompatActivity variant is called. It
 * sets kind, and kind decides how onActivityResult casts target. The received object is cast to
 * Map, so it must be the result map.
 */
package app.permission;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanmezo.pratik.permission.PermissionExtensionsKt;

import java.util.Map;

import kotlin.jvm.functions.Function2;

public final class PermissionResultHandler implements ActivityResultCallback {
    // 0 for a Fragment target, 1 for an AppCompatActivity target.
    public final int kind;
    public final Function2 callback;
    public final Object target;

    public PermissionResultHandler(Function2 callback, Fragment target) {
        kind = 0;
        this.callback = callback;
        this.target = target;
    }

    public PermissionResultHandler(Function2 callback, AppCompatActivity target) {
        kind = 1;
        this.callback = callback;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object o) {
        // Any kind other than 0 takes the activity branch. Both constructors pair kind with a
        // matching target type, so the casts hold.
        switch (kind) {
            case 0:
                PermissionExtensionsKt.forwardFragmentPermissionResult(callback, (Fragment) target, (Map) o);
                return;
            default:
                PermissionExtensionsKt.forwardActivityPermissionResult(callback, (AppCompatActivity) target, (Map) o);
        }
    }
}

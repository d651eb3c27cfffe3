/*
 * Small static helpers: app identity from a context, closing without checked exceptions, null
 * checks that name the argument, and suffix validation with a random fallback.
 */
package net.midanex.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;

/**
 * Small helpers shared by the engine and the app.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * @return the engine's version name.
     */
    @NonNull
    public static String version(@NonNull Context context) {
        // The context is not read. This is the engine's constant, not the host app's version.
        return Rtcc.VERSION_NAME;
    }

    @NonNull
    public static String packageName(@NonNull Context context) {
        return context.getPackageName();
    }

    @NonNull
    public static String appName(@NonNull Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        // Falls back to the package name when the label comes back null.
        return label != null ? label.toString() : context.getPackageName();
    }

    public static int appVersionCode(@NonNull Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is returned when the package cannot be found.
            return 0;
        }
    }

    public static void closeSilently(@Nullable Closeable closeable) {
        if (closeable == null) return;
        try {
            // Only IOException is swallowed; unchecked exceptions from close still propagate.
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }

    public static boolean isVarargsNullOrEmpty(@Nullable Object... values) {
        // True for a null array and for a call with no arguments; an array holding only nulls
        // counts as not empty.
        return values == null || values.length == 0;
    }

    @NonNull
    public static <T> T checkNotNull(@Nullable T value, @NonNull String name) {
        // For example, checkNotNull(null, "call") throws with the message "[call] must not be
        // null".
        if (value == null) throw new NullPointerException("[" + name + "] must not be null");
        return value;
    }

    /**
     * @return the suffix when valid, else a new random one.
     */
    @NonNull
    public static String safeSuffix(@Nullable String suffix) {
        // A suffix passes only if it has 1 to 64 ASCII letters or digits. Null, empty, or a value
        // such as "ab-1" is replaced by User.randomSuffix().
        return Input.SUFFIX.isValid(suffix) ? suffix : User.randomSuffix();
    }
}

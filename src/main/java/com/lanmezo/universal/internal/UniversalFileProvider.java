package com.lanmezo.universal.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

/**
 * Shares the SDK's media files with other apps (res/xml/universal_file_paths.xml).
 */
public class UniversalFileProvider extends FileProvider {
    @NonNull
    public static String getAuthority(@NonNull Context context) {
        return context.getPackageName() + ".universalfileprovider";
    }

    /**
     * Grants every app that can handle the intent the right to read and write the file.
     */
    public static void grantReadWritePermission(@NonNull Context context, @NonNull Intent intent, @NonNull Uri uri) {
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            context.grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}

/*
 * Logs, once when the provider is created, a table of build details for three sources: two
 * libraries located by package name and the host app located through this provider's class.
 * logVersions reads each value by field name through a BuildConfigFinder, formats the version and
 * git values, renders the rows with FlipTable and hands the text to Logger. The data methods are
 * inert: query, getType and insert return null, and delete and update return 0.
 */
package com.lanmezo.extras.versions;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.util.BuildConfigFinder;

import net.midanex.sdk.util.FlipTable;
import net.midanex.sdk.util.Utils;

public class UniversalVersionsProvider extends ContentProvider {

    /**
     * Each key's value equals its own name, because it is passed to BuildConfigFinder.find as the
     * build config field name to read.
     */
    private static final String GIT_SHA = "GIT_SHA";
    private static final String BUILD_TYPE = "BUILD_TYPE";
    private static final String VERSION_NAME = "VERSION_NAME";
    private static final String VERSION_BUILD = "VERSION_BUILD";
    private static final String BUILD_DATE = "BUILD_DATE";
    private static final String VERSION_CODE = "VERSION_CODE";

    /**
     * Returns without logging when no Context is attached, because both the provider finder and
     * the app-name header need it. Every cell goes through String.valueOf, so a missing value is
     * shown as the text "null" rather than failing.
     */
    private void logVersions() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // The two library finders are built from a package name alone; only the host-app finder
        // needs the Context and this class.
        final BuildConfigFinder rtccSDKFinder = new BuildConfigFinder(net.midanex.sdk.BuildConfig.class.getPackage().getName());
        final BuildConfigFinder universalFinder = new BuildConfigFinder(com.lanmezo.universal.BuildConfig.class.getPackage().getName());
        final BuildConfigFinder providerFinder = new BuildConfigFinder(context, UniversalVersionsProvider.class);

        // The first header labels the row-name column, and the last header is the host app's name.
        // The order of the columns must match the order of the finders in each row below.
        final String[] columns = new String[]{
                "© 2017 Example Corp",
                "Rtcc",
                "Universal",
                String.valueOf(Utils.appName(context)),
        };
        // One row per build config value, one column per library
        final String[][] rows = new String[][]{
                {
                        "Type (BUILD_TYPE)",
                        String.valueOf(rtccSDKFinder.find(BUILD_TYPE)),
                        String.valueOf(universalFinder.find(BUILD_TYPE)),
                        String.valueOf(providerFinder.find(BUILD_TYPE))
                },
                {
                        "Version (VERSION_NAME)",
                        String.valueOf(formatVersionName(stringValueOrNull(rtccSDKFinder.find(VERSION_NAME)),
                                stringValueOrNull(rtccSDKFinder.find(VERSION_BUILD)))),
                        String.valueOf(formatVersionName(stringValueOrNull(universalFinder.find(VERSION_NAME)),
                                stringValueOrNull(universalFinder.find(VERSION_BUILD)))),
                        String.valueOf(formatVersionName(stringValueOrNull(providerFinder.find(VERSION_NAME)),
                                stringValueOrNull(providerFinder.find(VERSION_BUILD))))
                },
                {
                        "Code (VERSION_CODE)",
                        String.valueOf(rtccSDKFinder.find(VERSION_CODE)),
                        String.valueOf(universalFinder.find(VERSION_CODE)),
                        String.valueOf(providerFinder.find(VERSION_CODE))
                },
                {
                        "Date (BUILD_DATE)",
                        String.valueOf(rtccSDKFinder.find(BUILD_DATE)),
                        String.valueOf(universalFinder.find(BUILD_DATE)),
                        String.valueOf(providerFinder.find(BUILD_DATE))
                },
                {
                        "Git (GIT_SHA)",
                        String.valueOf(formatGitSha(stringValueOrNull(rtccSDKFinder.find(GIT_SHA)))),
                        String.valueOf(formatGitSha(stringValueOrNull(universalFinder.find(GIT_SHA)))),
                        String.valueOf(formatGitSha(stringValueOrNull(providerFinder.find(GIT_SHA))))
                }
        };
        // Puts a "Versions" title line above the rendered table so the whole block goes to the log
        // as one message.
        final String versionsTable = new StringBuilder()
                .append("Versions").append("\n")
                .append(
                        FlipTable.of(columns, rows)
                )
                .toString();
        // Passes null as the second argument, so only the message text is logged.
        Logger.INSTANCE.i(versionsTable, null);
    }

    /**
     * Null stays null and empty stays empty, so no bare "#" is produced; any other value gets a
     * "#" prefix, e.g. "abc123" becomes "#abc123".
     */
    private static String formatGitSha(@Nullable String gitSha) {
        if (gitSha == null) {
            return null;
        }
        if (TextUtils.isEmpty(gitSha)) {
            return "";
        }
        return new StringBuilder()
                .append("#")
                .append(gitSha)
                .toString();
    }

    /**
     * Keeps a missing value as null instead of the text "null", so the format helpers can tell an
     * absent field from a present one. For example, an Integer 2 becomes "2".
     */
    @Nullable
    private String stringValueOrNull(@Nullable Object object) {
        if (object == null) {
            return null;
        }
        return String.valueOf(object);
    }

    /**
     * Adds the build number in parentheses unless it is null, empty or "0". For example, "5.3.1"
     * with "2" gives "5.3.1 (2)", and with "0" gives "5.3.1". A null name gives null whatever the
     * build.
     */
    @Nullable
    private static String formatVersionName(@Nullable String versionName, @Nullable String versionBuild) {
        if (versionName == null) {
            return null;
        }
        if (!TextUtils.isEmpty(versionBuild) && !"0".equals(versionBuild)) {
            return new StringBuilder()
                    .append(versionName)
                    .append(" (")
                    .append(versionBuild)
                    .append(")")
                    .toString();
        }
        return versionName;
    }

    /**
     * The only work this provider does happens here; returning true reports that creation
     * succeeded.
     */
    @Override
    public boolean onCreate() {
        logVersions();
        return true;
    }

    /**
     * No data is served, so every query yields a null cursor.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        return null;
    }

    /**
     * Nothing is stored, so delete and update report zero affected rows.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}

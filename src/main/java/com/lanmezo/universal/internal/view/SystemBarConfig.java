/*
 * Reads the status and navigation bar heights in pixels from the platform's own "android"
 * dimension resources. It does so only for the bars the screen marks translucent, so an opaque bar
 * counts as 0. Both values are fixed at construction.
 */
package com.lanmezo.universal.internal.view;

import android.app.Activity;
import android.content.res.Resources;

import androidx.annotation.NonNull;

/**
 * The sizes of the system bars the call screen's views keep clear of, when the screen draws
 * under them.
 */
public class SystemBarConfig {
    private final int statusBarHeight;
    private final int navigationBarHeight;

    public SystemBarConfig(@NonNull Activity activity, boolean translucentStatus, boolean translucentNavigation) {
        final Resources resources = activity.getResources();
        this.statusBarHeight = translucentStatus ? dimension(resources, "status_bar_height") : 0;
        this.navigationBarHeight = translucentNavigation ? dimension(resources, "navigation_bar_height") : 0;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    private static int dimension(@NonNull Resources resources, @NonNull String name) {
        // getIdentifier returns 0 when the platform defines no such dimension. The height then
        // falls back to 0 instead of failing on a lookup with id 0.
        final int id = resources.getIdentifier(name, "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

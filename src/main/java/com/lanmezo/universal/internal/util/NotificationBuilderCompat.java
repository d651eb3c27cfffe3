/*
 * Routes an info text or a count to the notification sub-text on API 24 and above, and to the
 * older content-info and number setters below that level.
 */
package com.lanmezo.universal.internal.util;

import androidx.core.app.NotificationCompat;

import com.lanmezo.pratik.utils.SdkUtilsKt;

public final class NotificationBuilderCompat {

    private NotificationBuilderCompat() {
    }

    public static void setContentInfo(NotificationCompat.Builder builder, CharSequence text) {
        if (SdkUtilsKt.isAtLeastSdk24()) {
            builder.setSubText(text);
        } else {
            //noinspection deprecation
            builder.setContentInfo(text);
        }
    }

    /**
     * On API 24 and above the number becomes sub-text, for example 3 shows as "3", so it shares
     * one slot with setContentInfo and whichever runs last wins.
     */
    public static void setNumber(NotificationCompat.Builder builder, int number) {
        if (SdkUtilsKt.isAtLeastSdk24()) {
            builder.setSubText(String.valueOf(number));
        } else {
            //noinspection deprecation
            builder.setNumber(number);
        }
    }
}

/*
 * Builds activity, service and broadcast PendingIntents through one shared flag adjustment.
 */
package com.lanmezo.pratik.extensions

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

/** PendingIntent factories that add FLAG_IMMUTABLE where the platform has it (Android 12 requires a mutability flag). */
object PendingIntents {

    /**
     * From API 23 on, FLAG_IMMUTABLE is always added, so FLAG_UPDATE_CURRENT becomes
     * FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE and senders cannot fill in the intent. Below API 23 the
     * flags pass through unchanged.
     */
    private fun compat(flags: Int) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags or PendingIntent.FLAG_IMMUTABLE else flags

    @JvmStatic
    fun getCompatPendingIntentActivity(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getActivity(context, requestCode, intent, compat(flags))

    @JvmStatic
    fun getCompatPendingIntentService(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getService(context, requestCode, intent, compat(flags))

    @JvmStatic
    fun getCompatPendingIntentBroadcast(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getBroadcast(context, requestCode, intent, compat(flags))
}

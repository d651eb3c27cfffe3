package com.lanmezo.universal.util

import android.content.Context
import android.content.Intent
import android.os.Build

private const val ACTION_UPDATE_HELP = "com.realwear.wearhf.intent.action.UPDATE_HELP_COMMANDS"
private const val EXTRA_HELP_COMMANDS = "com.realwear.wearhf.intent.extra.HELP_COMMANDS"

/**
 * On a RealWear headset, lists the call screen's voice commands in the headset's help. Elsewhere
 * it does nothing.
 */
fun updateHelpVoiceCommands(context: Context) {
    if (!Build.MANUFACTURER.equals("RealWear", ignoreCase = true)) return
    context.sendBroadcast(
        Intent(ACTION_UPDATE_HELP).putExtra(EXTRA_HELP_COMMANDS, arrayOf("Accept", "Deny"))
    )
}

package com.lanmezo.pratik.mappers

import com.lanmezo.pratik.KeyEvent

/** The [KeyEvent] of an Android key code, null for a key no screen handles. */
fun Int.toKeyEvent(): KeyEvent? = when (this) {
    android.view.KeyEvent.KEYCODE_BACK -> KeyEvent.BackButton
    else -> null
}

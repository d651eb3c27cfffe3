/*
 * Connects a map of app KeyEvent handlers to a View's key listener. Platform key codes are
 * translated with toKeyEvent, and a registered BackButton makes the view focusable in touch mode
 * and focused.
 */
package com.lanmezo.pratik.extensions

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.lanmezo.pratik.KeyEvent
import com.lanmezo.pratik.mappers.toKeyEvent

@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
fun View.setOnKeyListeners(events: Map<KeyEvent, () -> Unit>) {
    events.forEach { setupKeyEvent(this, it.key) }
    // The handler runs only on ACTION_DOWN, but a mapped key is consumed on both down and up.
    setOnKeyListener { view, keyCode, event -> handleKeyEvent(events, view, keyCode, event) }
}

// Consumes the key only when a handler is registered for it
fun handleKeyEvent(events: Map<KeyEvent, () -> Unit>, view: View, keyCode: Int, event: android.view.KeyEvent): Boolean =
    keyCode.toKeyEvent()?.let { events[it] }?.also { if (event.action == android.view.KeyEvent.ACTION_DOWN) it() } != null

private fun setupKeyEvent(view: View, event: KeyEvent) {
    // Keys other than BackButton need no setup here.
    when (event) {
        KeyEvent.BackButton -> view.apply {
            isFocusableInTouchMode = true
            requestFocus()
        }
    }
}

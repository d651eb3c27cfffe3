/*
 * Adapts a no-argument callback to an animator listener, invoking it on each animation end.
 */
package com.lanmezo.libraries.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Runs [onComplete] when the animation ends. */
class AnimatorCompletionListener(private val onComplete: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) = onComplete()
}

/*
 * Queues a lambda or Runnable to run later on the main thread through a new Handler on the main
 * looper.
 */
@file:JvmName("Runnables")

package com.lanmezo.universal.util

import android.os.Handler
import android.os.Looper

fun (() -> Unit).postOnMainThread() {
    Handler(Looper.getMainLooper()).post { this.invoke() }
}

fun Runnable.postOnMainThread() {
    Handler(Looper.getMainLooper()).post { this.run() }
}

package com.lanmezo.core

import timber.log.Timber

/** Plants the tree that writes the app's Timber logs to logcat, once. */
fun initLogger() {
    if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
}

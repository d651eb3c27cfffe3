/*
 * Starts a login link; the callback receives the Intent to start.
 */
package com.lanmezo.core.experiences.wrapper

import android.content.Intent
import android.net.Uri

interface LoginWrapper {
    fun startWithIntent(uri: Uri, myCallback: (Intent) -> Unit)
}

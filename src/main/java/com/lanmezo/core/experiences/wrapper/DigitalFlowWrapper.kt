/*
 * Starts a digital flow link, either by passing an Intent to the callback (with optional data) or
 * as a fragment.
 */
package com.lanmezo.core.experiences.wrapper

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

interface DigitalFlowWrapper {
    fun startWithIntent(uri: Uri, data: String?, myCallback: (Intent) -> Unit)
    fun startWithFragment(uri: Uri): Fragment
}

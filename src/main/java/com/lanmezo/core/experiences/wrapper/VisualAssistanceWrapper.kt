package com.lanmezo.core.experiences.wrapper

import android.net.Uri

/**
 * Hands a visual assistance link (call, register, sso, rtcc) to the Universal SDK.
 */
interface VisualAssistanceWrapper {
    fun start(uri: Uri)
}

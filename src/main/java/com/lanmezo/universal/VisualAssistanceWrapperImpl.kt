package com.lanmezo.universal

import android.net.Uri
import com.lanmezo.core.experiences.wrapper.VisualAssistanceWrapper

/**
 * Hands the visual assistance links of LanmeZo to the Universal SDK.
 */
class VisualAssistanceWrapperImpl : VisualAssistanceWrapper {
    override fun start(uri: Uri) = Universal.start(uri)
}

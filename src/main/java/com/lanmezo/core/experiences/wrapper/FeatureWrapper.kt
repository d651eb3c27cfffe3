package com.lanmezo.core.experiences.wrapper

import android.content.Intent
import android.net.Uri

/**
 * Implemented by com.lanmezo.agent.FeatureWrapperImpl when that module is present.
 */
interface FeatureWrapper {
    fun startWithIntent(uri: Uri, myCallback: (Intent) -> Unit)
}

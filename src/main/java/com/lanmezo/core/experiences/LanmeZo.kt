package com.lanmezo.core.experiences

import android.net.Uri
import androidx.fragment.app.Fragment
import com.lanmezo.core.manager

/**
 * Entry point of the app's experiences: a link opens the experience it names
 * (digital flow, visual assistance, developer options, feature, login).
 */
object LanmeZo {

    @Throws(LanmeZoUnknownUrlException::class)
    fun start(uri: Uri, data: String? = null) = manager.start(uri, data)

    @Throws(LanmeZoUnknownUrlException::class)
    fun startVisualAssistance(uri: Uri) = manager.startVisualAssistance(uri)

    fun isVisualAssistanceAvailable() = manager.isVisualAssistanceAvailable()

    @Throws(LanmeZoUnknownUrlException::class)
    fun getExperience(uri: Uri): Fragment = manager.getExperience(uri)
}

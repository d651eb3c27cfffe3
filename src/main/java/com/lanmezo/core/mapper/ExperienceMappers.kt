package com.lanmezo.core.mapper

import android.net.Uri
import com.lanmezo.core.experiences.Experience
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException
import timber.log.Timber

/**
 * Toolkit to manipulate url / experiences
 */

fun Uri.firstPath(): String? {
    return try {
        this.pathSegments[0]
    } catch (e: IndexOutOfBoundsException) {
        // No path, return null
        null
    }
}

/**
 * Convert Uri to [Experience]
 * @throws [LanmeZoUnknownUrlException] If the experience is unknown
 */
internal fun Uri.toExperience(): Experience {
    return when {
        this.firstPath() == "a" -> Experience.DigitalFlow(this)
        this.firstPath() == "feature" -> Experience.Feature(this)
        this.scheme == "debug" -> Experience.DeveloperMod(this)
        this.firstPath() == "b"
                || this.firstPath() == "call"
                || this.firstPath() == "app_webrtc"
                || this.firstPath() == "noapp"
                || this.firstPath() == "noapp_webrtc"
                || this.firstPath() == "noapp_choice"
                || this.firstPath() == "register"
                || this.firstPath() == "mobile"
                || this.host == "rtcc" -> Experience.VisualAssistance(this)
        this.host?.startsWith("login") == true && this.firstPath() == "sso" -> Experience.VisualAssistance(
            this
        )
        this.host?.startsWith("login") == true -> Experience.Login(this)
        else -> {
            Timber.e("unable to parse uri $this")
            throw LanmeZoUnknownUrlException("unable to parse uri $this")
        }
    }
}

/**
 * Convert Uri to [Experience.VisualAssistance]
 * @throws [LanmeZoUnknownUrlException] If the experience is unknown, or if it is not a VisualAssistance
 */
internal fun Uri.toVisualAssistance(): Experience.VisualAssistance {
    val experience = this.toExperience()
    return when (experience) {
        is Experience.VisualAssistance -> experience
        else -> throw LanmeZoUnknownUrlException("unable to handle this uri with visual assistance $this")
    }
}

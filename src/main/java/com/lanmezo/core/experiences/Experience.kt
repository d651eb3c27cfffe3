/*
 * Closed set of experience kinds, each a data class holding one Uri, so a when over them can be
 * exhaustive.
 */
package com.lanmezo.core.experiences

import android.net.Uri

internal sealed class Experience {

    data class DigitalFlow(val uri: Uri) : Experience()
    data class VisualAssistance(val uri: Uri) : Experience()
    data class DeveloperMod(val uri: Uri) : Experience()
    data class Feature(val uri: Uri) : Experience()
    data class Login(val uri: Uri) : Experience()
}

package com.lanmezo.advancedannotations

import android.view.View

/**
 * Gives the views that show a call's video access to the annotations of the current [anchor].
 */
interface AdvancedAnnotationsWrapper {
    var anchor: Any?

    fun layoutOver(anchor: Any, view: View)

    fun pauseAnnotations(anchor: Any)

    fun resumeAnnotations(anchor: Any)

    fun processDeleteAll()

    fun processTouch(touch: AdvancedAnnotationsAPI.Touch, fromView: View): Boolean

    fun selectStandaloneMode(anchor: Any, mode: AdvancedAnnotationsAPI.StandaloneMode)
}

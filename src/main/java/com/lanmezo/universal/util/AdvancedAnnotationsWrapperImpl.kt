/*
 * Forwards calls to an advanced annotations API behind two gates. Layout, pause, resume and
 * standalone-mode calls take effect only when the given anchor equals the anchor property, so
 * whoever sets anchor decides which caller drives the annotations. Delete-all and touch handling
 * are forwarded only when the session role is not ATTENDEE, so attendees cannot erase or draw.
 */
package com.lanmezo.universal.util

import android.view.View
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper
import com.lanmezo.universal.internal.util.Views
import com.lanmezo.universal.model.Config
import com.lanmezo.universal.model.Session

class AdvancedAnnotationsWrapperImpl(
    private val advancedAnnotationsAPI: AdvancedAnnotationsAPI,
    private val sessionConfig: Config
) : AdvancedAnnotationsWrapper {

    /**
     * This starts as null, so every anchor-checked call is ignored until it is set.
     */
    override var anchor: Any? = null

    override fun layoutOver(anchor: Any, view: View) {
        if (this.anchor == anchor) {
            Views.layoutOver(advancedAnnotationsAPI.container, view)
        }
    }

    override fun pauseAnnotations(anchor: Any) {
        if (this.anchor == anchor) {
            advancedAnnotationsAPI.pauseAnnotations()
        }
    }

    override fun processDeleteAll() {
        if (sessionConfig.role() != Session.Role.ATTENDEE) {
            advancedAnnotationsAPI.processDeleteAll()
        }
    }

    override fun processTouch(touch: AdvancedAnnotationsAPI.Touch, fromView: View): Boolean {
        return if (sessionConfig.role() != Session.Role.ATTENDEE) {
            advancedAnnotationsAPI.processTouch(touch, fromView)
        } else {
            false
        }
    }

    override fun resumeAnnotations(anchor: Any) {
        if (this.anchor == anchor) {
            advancedAnnotationsAPI.resumeAnnotations()
        }
    }

    override fun selectStandaloneMode(anchor: Any, mode: AdvancedAnnotationsAPI.StandaloneMode) {
        if (this.anchor == anchor) {
            advancedAnnotationsAPI.selectStandaloneMode(mode)
        }
    }
}

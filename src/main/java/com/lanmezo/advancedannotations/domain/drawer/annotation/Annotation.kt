/*
 * Base for view-backed annotations: setters flag a pending change with needsUpdate, and invalidate
 * later runs updateLayout at most once for any number of flags, then clears the flag.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.view.ViewGroup
import androidx.annotation.DimenRes

abstract class Annotation(val view: ViewGroup) {
    private var needsUpdate = false

    fun getDimension(@DimenRes res: Int): Float =
        view.context.resources.getDimensionPixelSize(res).toFloat()

    fun invalidate() {
        if (needsUpdate) {
            updateLayout()
        }
        needsUpdate = false
    }

    fun needsUpdate() {
        needsUpdate = true
    }

    abstract fun updateLayout()
    abstract fun reloadLayout()
    abstract fun delete()
    abstract fun moveToFront()
}

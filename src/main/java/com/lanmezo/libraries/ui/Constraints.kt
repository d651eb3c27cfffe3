package com.lanmezo.libraries.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams

/** Runs [block] to constrain children of this layout, then lays it out again. */
fun ConstraintLayout.applyConstraints(block: ConstraintLayout.() -> Unit) {
    block()
    requestLayout()
}

/** Makes [view], a child of this layout, cover the whole layout. */
fun ConstraintLayout.layoutOver(view: View) {
    view.layoutParams = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT).apply {
        startToStart = LayoutParams.PARENT_ID
        endToEnd = LayoutParams.PARENT_ID
        topToTop = LayoutParams.PARENT_ID
        bottomToBottom = LayoutParams.PARENT_ID
    }
}

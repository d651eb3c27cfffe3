/*
 * A drawer contract whose only operation is clear.
 */
package com.lanmezo.advancedannotations.domain.drawer

internal interface AnnotationDrawer {
    fun clear()
}

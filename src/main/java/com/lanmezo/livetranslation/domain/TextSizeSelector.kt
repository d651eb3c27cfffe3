/*
 * Three text-size choices, which the feature interactor is cast to.
 */
package com.lanmezo.livetranslation.domain

interface TextSizeSelector {
    fun selectSmallSize()
    fun selectMediumSize()
    fun selectLargeSize()
}

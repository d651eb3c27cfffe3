/*
 * Start and stop commands, which the feature interactor is cast to.
 */
package com.lanmezo.livetranslation.domain

interface StartStopTranslation {
    fun start()
    fun stop()
}

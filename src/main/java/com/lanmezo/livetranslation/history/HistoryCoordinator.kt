/*
 * Lets the history view ask its owner to close it.
 */
package com.lanmezo.livetranslation.history

interface HistoryCoordinator {
    fun close()
}

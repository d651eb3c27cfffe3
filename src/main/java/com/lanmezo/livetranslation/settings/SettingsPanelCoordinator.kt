/*
 * Asks the owner to close the panel or open the transcript.
 */
package com.lanmezo.livetranslation.settings

interface SettingsPanelCoordinator {
    fun close()
    fun openTranscript()
}

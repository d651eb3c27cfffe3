/*
 * Coordinator for the settings panel. It starts by building its view and releases by removing the
 * view, then clearing the interactor. Close and transcript requests are forwarded to the callbacks
 * bound in the component builder.
 */
package com.lanmezo.livetranslation.settings

import com.lanmezo.libraries.archi.coordinator.Coordinator
import com.lanmezo.livetranslation.LiveTranslationAPI

class SettingsPanelCoordinatorImpl(
    component: SettingsPanelComponent,
    private val closeFeature: LiveTranslationAPI.CloseSettings,
    private val openHistoryFeature: LiveTranslationAPI.OpenHistory
) : Coordinator<SettingsPanelComponent>(component), SettingsPanelCoordinator {

    override fun onStart() {
        component.viewHolder.buildContentView()
    }

    override fun onRelease() {
        component.viewHolder.clear()
        component.interactor.clear()
    }

    override fun close() = closeFeature()

    override fun openTranscript() = openHistoryFeature()
}

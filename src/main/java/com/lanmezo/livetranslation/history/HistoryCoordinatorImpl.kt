package com.lanmezo.livetranslation.history

import com.lanmezo.libraries.archi.coordinator.Coordinator
import com.lanmezo.livetranslation.LiveTranslationAPI

/**
 * Shows the transcript sheet on start; closing it hands back to the feature's owner.
 */
class HistoryCoordinatorImpl(
    component: HistoryComponent,
    private val closeFeature: LiveTranslationAPI.CloseHistory
) : Coordinator<HistoryComponent>(component), HistoryCoordinator {

    override fun onStart() {
        component.viewHolder.buildContentView()
    }

    override fun onRelease() {
        component.viewHolder.clear()
        component.interactor.clear()
    }

    override fun close() = closeFeature()
}

/*
 * Builds the captions' view on start; on release it removes the view, then clears the interactor.
 */
package com.lanmezo.livetranslation.live

import com.lanmezo.libraries.archi.coordinator.Coordinator

class LiveSentencesCoordinatorImpl(component: LiveSentencesComponent) :
    Coordinator<LiveSentencesComponent>(component), LiveSentencesCoordinator {

    override fun onStart() {
        component.viewHolder.buildContentView()
    }

    override fun onRelease() {
        component.viewHolder.clear()
        component.interactor.clear()
    }
}

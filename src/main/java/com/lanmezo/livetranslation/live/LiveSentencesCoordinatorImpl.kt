package com.lanmezo.livetranslation.live

import com.lanmezo.libraries.archi.coordinator.Coordinator

class LiveSentencesCoordinatorImpl(component: LiveSentencesComponent) :
    Coordinator<LiveSentencesComponent>(component), LiveSentencesCoordinator {

    override fun onStart() {
        component.viewHolder.start()
    }

    override fun onRelease() {
        component.viewHolder.release()
        component.interactor.clear()
    }
}

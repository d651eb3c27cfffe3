package com.lanmezo.universal

import com.lanmezo.libraries.archi.coordinator.Coordinator

/**
 * Root of the call screen's coordinator tree; its children (live sentences, history, settings
 * panel) do the work.
 */
class CallCoordinatorImpl(component: CallComponent) : Coordinator<CallComponent>(component), CallCoordinator {
    override fun onStart() = Unit

    override fun onRelease() = Unit
}

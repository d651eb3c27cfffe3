package com.lanmezo.features.agent.multiparty

import com.lanmezo.libraries.archi.coordinator.Coordinator

/**
 * Holds no screen of its own: it starts and releases with its parent.
 */
class AgentMultipartyCoordinatorImpl(component: AgentMultipartyComponent) :
    Coordinator<AgentMultipartyComponent>(component), AgentMultipartyCoordinator {

    override fun onStart() = Unit

    override fun onRelease() = Unit
}

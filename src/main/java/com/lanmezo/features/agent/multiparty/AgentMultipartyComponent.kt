/*
 * A Dagger singleton component that exposes one multiparty coordinator. Its module builds the
 * coordinator from the component itself, and binds the coordinator interface to that same
 * instance.
 */
package com.lanmezo.features.agent.multiparty

import dagger.Provides
import javax.inject.Singleton

@Singleton
@dagger.Component(modules = [AgentMultipartyComponent.Module::class])
interface AgentMultipartyComponent {

    val coordinator: AgentMultipartyCoordinatorImpl

    @dagger.Component.Builder
    interface Builder {
        fun build(): AgentMultipartyComponent
    }

    @dagger.Module
    class Module {
        @Provides @Singleton
        @JvmName("provideAgentMultipartyCoordinator\$multiparty_release")
        internal fun provideAgentMultipartyCoordinator(component: AgentMultipartyComponent) =
            AgentMultipartyCoordinatorImpl(component)

        /**
         * Unscoped, but it returns the scoped instance, so the interface and the implementation
         * resolve to the same object.
         */
        @Provides
        @JvmName("provideCoordinator\$multiparty_release")
        internal fun provideCoordinator(coordinator: AgentMultipartyCoordinatorImpl): AgentMultipartyCoordinator = coordinator
    }
}

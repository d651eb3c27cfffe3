/*
 * Dagger factory that builds an AgentMultipartyCoordinatorImpl by passing the component taken from
 * componentProvider to the module's provide method. It does no caching of its own: each get asks
 * the module again. DaggerAgentMultipartyComponent wraps it in DoubleCheck so one instance is
 * reused.
 */
package com.lanmezo.features.agent.multiparty;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory implements Factory<AgentMultipartyCoordinatorImpl> {
  private final AgentMultipartyComponent.Module module;

  private final Provider<AgentMultipartyComponent> componentProvider;

  public AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory(
      AgentMultipartyComponent.Module module, Provider<AgentMultipartyComponent> componentProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
  }

  @Override
  public AgentMultipartyCoordinatorImpl get() {
    // The component is resolved on every call rather than stored at construction.
    return provideAgentMultipartyCoordinator$multiparty_release(module, componentProvider.get());
  }

  public static AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory create(
      AgentMultipartyComponent.Module module, Provider<AgentMultipartyComponent> componentProvider) {
    return new AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory(module, componentProvider);
  }

  public static AgentMultipartyCoordinatorImpl provideAgentMultipartyCoordinator$multiparty_release(
      AgentMultipartyComponent.Module instance, AgentMultipartyComponent component) {
    // Dagger's check throws if the module method returns null, so callers never receive a null
    // coordinator.
    return Preconditions.checkNotNullFromProvides(instance.provideAgentMultipartyCoordinator$multiparty_release(component));
  }
}

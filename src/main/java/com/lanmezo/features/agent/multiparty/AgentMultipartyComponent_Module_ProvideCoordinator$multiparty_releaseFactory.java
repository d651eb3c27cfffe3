/*
 * Dagger factory that exposes an AgentMultipartyCoordinatorImpl as the AgentMultipartyCoordinator
 * type through the module's provideCoordinator method. Each get resolves the impl from its
 * provider and asks the module again; any reuse of instances depends on how that provider is
 * built.
 */
package com.lanmezo.features.agent.multiparty;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AgentMultipartyComponent_Module_ProvideCoordinator$multiparty_releaseFactory implements Factory<AgentMultipartyCoordinator> {
  private final AgentMultipartyComponent.Module module;

  private final Provider<AgentMultipartyCoordinatorImpl> coordinatorProvider;

  public AgentMultipartyComponent_Module_ProvideCoordinator$multiparty_releaseFactory(
      AgentMultipartyComponent.Module module, Provider<AgentMultipartyCoordinatorImpl> coordinatorProvider) {
    this.module = module;
    this.coordinatorProvider = coordinatorProvider;
  }

  @Override
  public AgentMultipartyCoordinator get() {
    // The implementation is fetched from its provider on each call, so whether instances repeat
    // depends on that provider.
    return provideCoordinator$multiparty_release(module, coordinatorProvider.get());
  }

  public static AgentMultipartyComponent_Module_ProvideCoordinator$multiparty_releaseFactory create(
      AgentMultipartyComponent.Module module, Provider<AgentMultipartyCoordinatorImpl> coordinatorProvider) {
    return new AgentMultipartyComponent_Module_ProvideCoordinator$multiparty_releaseFactory(module, coordinatorProvider);
  }

  public static AgentMultipartyCoordinator provideCoordinator$multiparty_release(AgentMultipartyComponent.Module instance,
      AgentMultipartyCoordinatorImpl coordinator) {
    // Throws from Dagger's check if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideCoordinator$multiparty_release(coordinator));
  }
}

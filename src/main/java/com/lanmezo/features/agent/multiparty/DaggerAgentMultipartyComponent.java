/*
 * Dagger component that wires one coordinator. The builder supplies a fresh Module, initialize
 * builds the providers, and getCoordinator reads from a DoubleCheck-wrapped factory, so one
 * component returns the same coordinator every time.
 */
package com.lanmezo.features.agent.multiparty;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class DaggerAgentMultipartyComponent implements AgentMultipartyComponent {
  /**
   * Holds the component itself so it can be passed as a dependency to the coordinator factory.
   */
  private final DaggerAgentMultipartyComponent agentMultipartyComponent = this;

  private Provider<AgentMultipartyCoordinatorImpl> provideAgentMultipartyCoordinator$multiparty_releaseProvider;

  private Provider<AgentMultipartyComponent> agentMultipartyComponentProvider;

  private DaggerAgentMultipartyComponent(Module moduleParam) {
    this.initialize(moduleParam);

  }

  public static AgentMultipartyComponent.Builder builder() {
    return new Builder();
  }

  public static AgentMultipartyComponent create() {
    return new Builder().build();
  }

  private void initialize(final Module moduleParam) {
    // Must run before the next line, because the coordinator factory captures this provider when
    // it is created.
    this.agentMultipartyComponentProvider = InstanceFactory.<AgentMultipartyComponent>create(this.agentMultipartyComponent);
    this.provideAgentMultipartyCoordinator$multiparty_releaseProvider = DoubleCheck.provider(AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory.create(moduleParam, this.agentMultipartyComponentProvider));
  }

  @Override
  public AgentMultipartyCoordinatorImpl getCoordinator() {
    return provideAgentMultipartyCoordinator$multiparty_releaseProvider.get();
  }

  public static final class Builder implements AgentMultipartyComponent.Builder {
    private Builder() {
    }

    @Override
    public AgentMultipartyComponent build() {
      // Takes no inputs; each build creates a new Module and component, so separate components do
      // not share a coordinator.
      return new DaggerAgentMultipartyComponent(new Module());
    }
  }
}

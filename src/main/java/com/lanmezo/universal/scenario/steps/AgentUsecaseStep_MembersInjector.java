/*
 * Dagger members injector for AgentUsecaseStep: for each instance, injectMembers asks the provider
 * for one repository and writes it directly into the public field. Whether instances share a
 * repository depends on how the provider is scoped.
 */
package com.lanmezo.universal.scenario.steps;

import com.lanmezo.analyticsagentsession.AnalyticsAgentSessionRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class AgentUsecaseStep_MembersInjector implements MembersInjector<AgentUsecaseStep> {
  private final Provider<AnalyticsAgentSessionRepository> analyticsAgentSessionRepositoryProvider;

  public AgentUsecaseStep_MembersInjector(
      Provider<AnalyticsAgentSessionRepository> analyticsAgentSessionRepositoryProvider) {
    this.analyticsAgentSessionRepositoryProvider = analyticsAgentSessionRepositoryProvider;
  }

  public static MembersInjector<AgentUsecaseStep> create(
      Provider<AnalyticsAgentSessionRepository> analyticsAgentSessionRepositoryProvider) {
    return new AgentUsecaseStep_MembersInjector(analyticsAgentSessionRepositoryProvider);
  }

  @Override
  public void injectMembers(AgentUsecaseStep instance) {
    injectAnalyticsAgentSessionRepository(instance, analyticsAgentSessionRepositoryProvider.get());
  }

  /**
   * The annotation names the fully qualified field that this method writes.
   */
  @InjectedFieldSignature("com.lanmezo.universal.scenario.steps.AgentUsecaseStep.analyticsAgentSessionRepository")
  public static void injectAnalyticsAgentSessionRepository(
      AgentUsecaseStep instance, AnalyticsAgentSessionRepository analyticsAgentSessionRepository) {
    instance.analyticsAgentSessionRepository = analyticsAgentSessionRepository;
  }
}

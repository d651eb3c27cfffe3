/*
 * Dagger factory that creates a new AnalyticsAgentSessionRepositoryImpl per get call from the
 * AgentSessionDataSource provider. The data source is fetched when get runs, not when the factory
 * is built, so the provider decides whether repositories share one data source.
 */
package com.lanmezo.analyticsagentsession;

import com.lanmezo.analyticsagentsession.datasource.AgentSessionDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AnalyticsAgentSessionRepositoryImpl_Factory implements Factory<AnalyticsAgentSessionRepositoryImpl> {
  private final Provider<AgentSessionDataSource> agentSessionDataSourceProvider;

  public AnalyticsAgentSessionRepositoryImpl_Factory(
      Provider<AgentSessionDataSource> agentSessionDataSourceProvider) {
    this.agentSessionDataSourceProvider = agentSessionDataSourceProvider;
  }

  @Override
  public AnalyticsAgentSessionRepositoryImpl get() {
    return newInstance(agentSessionDataSourceProvider.get());
  }

  // Stores the provider without calling it, which lets generated components wire the graph before
  // any object exists.
  public static AnalyticsAgentSessionRepositoryImpl_Factory create(
      Provider<AgentSessionDataSource> agentSessionDataSourceProvider) {
    return new AnalyticsAgentSessionRepositoryImpl_Factory(agentSessionDataSourceProvider);
  }

  public static AnalyticsAgentSessionRepositoryImpl newInstance(
      AgentSessionDataSource agentSessionDataSource) {
    return new AnalyticsAgentSessionRepositoryImpl(agentSessionDataSource);
  }
}

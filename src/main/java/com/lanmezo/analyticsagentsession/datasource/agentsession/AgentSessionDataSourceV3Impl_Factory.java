/*
 * Dagger factory for AgentSessionDataSourceV3Impl, which receives an AgentSessionsApi from a
 * provider each time get runs. get builds a new data source on every call, and newInstance does
 * the same construction for callers already holding an API.
 */
package com.lanmezo.analyticsagentsession.datasource.agentsession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AgentSessionDataSourceV3Impl_Factory implements Factory<AgentSessionDataSourceV3Impl> {
  private final Provider<AgentSessionsApi> agentSessionsApiProvider;

  public AgentSessionDataSourceV3Impl_Factory(
      Provider<AgentSessionsApi> agentSessionsApiProvider) {
    this.agentSessionsApiProvider = agentSessionsApiProvider;
  }

  @Override
  public AgentSessionDataSourceV3Impl get() {
    // The provider lookup happens here, so any failure building the API surfaces on this call.
    return newInstance(agentSessionsApiProvider.get());
  }

  public static AgentSessionDataSourceV3Impl_Factory create(
      Provider<AgentSessionsApi> agentSessionsApiProvider) {
    return new AgentSessionDataSourceV3Impl_Factory(agentSessionsApiProvider);
  }

  public static AgentSessionDataSourceV3Impl newInstance(
      AgentSessionsApi agentSessionsApi) {
    return new AgentSessionDataSourceV3Impl(agentSessionsApi);
  }
}

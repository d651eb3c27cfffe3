/*
 * Dagger factory that turns a Retrofit instance into an AgentSessionsApi through the static
 * provides method on the module's companion. get reads Retrofit from its provider on every call
 * and creates the API again, while the static method can be called directly with a Retrofit
 * already in hand.
 */
package com.lanmezo.analyticsagentsession.di;

import com.lanmezo.analyticsagentsession.datasource.agentsession.AgentSessionsApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AnalyticsAgentSessionModule_Companion_ProvideAgentSessionsApi$analyticsagentsession_releaseFactory implements Factory<AgentSessionsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AnalyticsAgentSessionModule_Companion_ProvideAgentSessionsApi$analyticsagentsession_releaseFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AgentSessionsApi get() {
    return provideAgentSessionsApi$analyticsagentsession_release(retrofitProvider.get());
  }

  public static AnalyticsAgentSessionModule_Companion_ProvideAgentSessionsApi$analyticsagentsession_releaseFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AnalyticsAgentSessionModule_Companion_ProvideAgentSessionsApi$analyticsagentsession_releaseFactory(retrofitProvider);
  }

  public static AgentSessionsApi provideAgentSessionsApi$analyticsagentsession_release(
      Retrofit retrofit) {
    // The module's result passes through checkNotNullFromProvides, which throws
    // NullPointerException rather than letting a null API into the graph.
    return Preconditions.checkNotNullFromProvides(AnalyticsAgentSessionModule.Companion.provideAgentSessionsApi$analyticsagentsession_release(retrofit));
  }
}

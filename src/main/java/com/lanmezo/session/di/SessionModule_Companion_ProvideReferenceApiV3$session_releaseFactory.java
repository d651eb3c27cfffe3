/*
 * Dagger factory that builds a ReferenceApiV3 by passing a Retrofit instance to
 * SessionModule.Companion's provide method. Each get() pulls a Retrofit from its provider and
 * delegates to the static provide method, which rejects a null result.
 */
package com.lanmezo.session.di;

import com.lanmezo.session.datasource.reference.v3.ReferenceApiV3;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@DaggerGenerated
public final class SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory implements Factory<ReferenceApiV3> {
  private final Provider<Retrofit> retrofitProvider;

  public SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ReferenceApiV3 get() {
    return provideReferenceApiV3$session_release(retrofitProvider.get());
  }

  public static SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory(retrofitProvider);
  }

  /**
   * The static form lets callers that already hold a Retrofit build the API without a factory
   * instance. If the module returns null, checkNotNullFromProvides throws instead of returning it.
   */
  public static ReferenceApiV3 provideReferenceApiV3$session_release(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.provideReferenceApiV3$session_release(retrofit));
  }
}

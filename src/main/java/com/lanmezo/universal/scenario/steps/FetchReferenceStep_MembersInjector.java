/*
 * Sets the sessionRepository field of a FetchReferenceStep from a provider. create wraps the
 * provider, and injectMembers fetches a repository from it on each call. It assigns that
 * repository through the static injectSessionRepository, which can also be called directly with an
 * existing repository.
 */
package com.lanmezo.universal.scenario.steps;

import com.lanmezo.session.SessionRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FetchReferenceStep_MembersInjector implements MembersInjector<FetchReferenceStep> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public FetchReferenceStep_MembersInjector(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  public static MembersInjector<FetchReferenceStep> create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new FetchReferenceStep_MembersInjector(sessionRepositoryProvider);
  }

  @Override
  public void injectMembers(FetchReferenceStep instance) {
    // A new get call is made for every injected instance, so whether steps share one repository
    // depends on the provider's scope.
    injectSessionRepository(instance, sessionRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.scenario.steps.FetchReferenceStep.sessionRepository")
  public static void injectSessionRepository(FetchReferenceStep instance,
      SessionRepository sessionRepository) {
    instance.sessionRepository = sessionRepository;
  }
}

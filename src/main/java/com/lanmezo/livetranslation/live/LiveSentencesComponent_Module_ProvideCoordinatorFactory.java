/*
 * Binds LiveSentencesCoordinator by passing a LiveSentencesCoordinatorImpl through
 * LiveSentencesComponent.Module.provideCoordinator. The interface binding therefore resolves to
 * whatever implementation the module returns.
 */
package com.lanmezo.livetranslation.live;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LiveSentencesComponent_Module_ProvideCoordinatorFactory implements Factory<LiveSentencesCoordinator> {
  private final LiveSentencesComponent.Module module;

  private final Provider<LiveSentencesCoordinatorImpl> coordinatorProvider;

  public LiveSentencesComponent_Module_ProvideCoordinatorFactory(
      LiveSentencesComponent.Module module,
      Provider<LiveSentencesCoordinatorImpl> coordinatorProvider) {
    this.module = module;
    this.coordinatorProvider = coordinatorProvider;
  }

  @Override
  public LiveSentencesCoordinator get() {
    // The implementation is resolved on each call, so sharing depends on the scope of
    // coordinatorProvider.
    return provideCoordinator(module, coordinatorProvider.get());
  }

  public static LiveSentencesComponent_Module_ProvideCoordinatorFactory create(
      LiveSentencesComponent.Module module,
      Provider<LiveSentencesCoordinatorImpl> coordinatorProvider) {
    return new LiveSentencesComponent_Module_ProvideCoordinatorFactory(module, coordinatorProvider);
  }

  /**
   * The component can call this static form directly with an implementation it has already built.
   */
  public static LiveSentencesCoordinator provideCoordinator(LiveSentencesComponent.Module module,
      LiveSentencesCoordinatorImpl coordinator) {
    // Throws NullPointerException if provideCoordinator returns null.
    return Preconditions.checkNotNullFromProvides(module.provideCoordinator(coordinator));
  }
}

/*
 * Produces LiveSentencesCoordinatorImpl from a LiveSentencesComponent alone, by delegating to the
 * module. The provideCoordinator factory then exposes its result as LiveSentencesCoordinator.
 */
package com.lanmezo.livetranslation.live;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LiveSentencesComponent_Module_ProvideCoordinatorImplFactory implements Factory<LiveSentencesCoordinatorImpl> {
  private final LiveSentencesComponent.Module module;

  /**
   * This is the only dependency: the coordinator implementation is built from whatever component
   * instance this provider returns.
   */
  private final Provider<LiveSentencesComponent> componentProvider;

  public LiveSentencesComponent_Module_ProvideCoordinatorImplFactory(
      LiveSentencesComponent.Module module,
      Provider<LiveSentencesComponent> componentProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
  }

  @Override
  public LiveSentencesCoordinatorImpl get() {
    // The component is the only argument, so the module alone decides how the coordinator is
    // constructed.
    return provideCoordinatorImpl(module, componentProvider.get());
  }

  public static LiveSentencesComponent_Module_ProvideCoordinatorImplFactory create(
      LiveSentencesComponent.Module module,
      Provider<LiveSentencesComponent> componentProvider) {
    return new LiveSentencesComponent_Module_ProvideCoordinatorImplFactory(module, componentProvider);
  }

  public static LiveSentencesCoordinatorImpl provideCoordinatorImpl(
      LiveSentencesComponent.Module module, LiveSentencesComponent component) {
    // A null return from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideCoordinatorImpl(component));
  }
}

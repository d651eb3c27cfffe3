/*
 * Supplies the HistoryCoordinator binding by passing a HistoryCoordinatorImpl through
 * HistoryComponent.Module. Anything that injects HistoryCoordinator, such as the interactor-impl
 * factory in this package, gets whatever the module returns for that implementation.
 */
package com.lanmezo.livetranslation.history;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class HistoryComponent_Module_ProvideCoordinator$livetranslation_releaseFactory implements Factory<HistoryCoordinator> {
  private final HistoryComponent.Module module;

  private final Provider<HistoryCoordinatorImpl> coordinatorImplProvider;

  public HistoryComponent_Module_ProvideCoordinator$livetranslation_releaseFactory(
      HistoryComponent.Module module,
      Provider<HistoryCoordinatorImpl> coordinatorImplProvider) {
    this.module = module;
    this.coordinatorImplProvider = coordinatorImplProvider;
  }

  @Override
  public HistoryCoordinator get() {
    // Each call pulls a value from coordinatorImplProvider before delegating to the module, so
    // whether the coordinator is shared depends on how that provider is scoped.
    return provideCoordinator$livetranslation_release(module, coordinatorImplProvider.get());
  }

  public static HistoryComponent_Module_ProvideCoordinator$livetranslation_releaseFactory create(
      HistoryComponent.Module module,
      Provider<HistoryCoordinatorImpl> coordinatorImplProvider) {
    return new HistoryComponent_Module_ProvideCoordinator$livetranslation_releaseFactory(module, coordinatorImplProvider);
  }

  public static HistoryCoordinator provideCoordinator$livetranslation_release(
      HistoryComponent.Module module, HistoryCoordinatorImpl coordinatorImpl) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null coordinator fails at injection time rather than at first use.
    return Preconditions.checkNotNullFromProvides(module.provideCoordinator$livetranslation_release(coordinatorImpl));
  }
}

/*
 * Passes a SettingsPanelCoordinatorImpl through the module's provideCoordinator method so callers
 * receive it as a SettingsPanelCoordinator. get asks the stored provider for an implementation on
 * each call and hands it to the static provideCoordinator. That static method can also be called
 * directly, without building a factory.
 */
package com.lanmezo.livetranslation.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsPanelComponent_Module_ProvideCoordinatorFactory implements Factory<SettingsPanelCoordinator> {
  private final SettingsPanelComponent.Module module;

  private final Provider<SettingsPanelCoordinatorImpl> coordinatorProvider;

  public SettingsPanelComponent_Module_ProvideCoordinatorFactory(
      SettingsPanelComponent.Module module,
      Provider<SettingsPanelCoordinatorImpl> coordinatorProvider) {
    this.module = module;
    this.coordinatorProvider = coordinatorProvider;
  }

  @Override
  public SettingsPanelCoordinator get() {
    // The implementation is requested here and not in the constructor, so building the factory
    // does not build a coordinator.
    return provideCoordinator(module, coordinatorProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideCoordinatorFactory create(
      SettingsPanelComponent.Module module,
      Provider<SettingsPanelCoordinatorImpl> coordinatorProvider) {
    return new SettingsPanelComponent_Module_ProvideCoordinatorFactory(module, coordinatorProvider);
  }

  public static SettingsPanelCoordinator provideCoordinator(SettingsPanelComponent.Module instance,
      SettingsPanelCoordinatorImpl coordinator) {
    // A null from the module method throws NullPointerException here, so get never returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideCoordinator(coordinator));
  }
}

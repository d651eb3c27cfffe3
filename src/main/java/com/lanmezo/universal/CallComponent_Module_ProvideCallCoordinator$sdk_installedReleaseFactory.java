/*
 * Dagger factory that returns a CallCoordinatorImpl, which the module builds from a CallComponent
 * taken from a provider. get() resolves the component and passes it through the static method,
 * which rejects a null coordinator.
 */
package com.lanmezo.universal;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CallComponent_Module_ProvideCallCoordinator$sdk_installedReleaseFactory implements Factory<CallCoordinatorImpl> {
  private final CallComponent.Module module;

  private final Provider<CallComponent> componentProvider;

  public CallComponent_Module_ProvideCallCoordinator$sdk_installedReleaseFactory(
      CallComponent.Module module, Provider<CallComponent> componentProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
  }

  @Override
  public CallCoordinatorImpl get() {
    // Taking the component through a Provider puts off the lookup until get(), so constructing
    // this factory needs nothing from the component.
    return provideCallCoordinator$sdk_installedRelease(module, componentProvider.get());
  }

  public static CallComponent_Module_ProvideCallCoordinator$sdk_installedReleaseFactory create(
      CallComponent.Module module, Provider<CallComponent> componentProvider) {
    return new CallComponent_Module_ProvideCallCoordinator$sdk_installedReleaseFactory(module, componentProvider);
  }

  public static CallCoordinatorImpl provideCallCoordinator$sdk_installedRelease(
      CallComponent.Module instance, CallComponent component) {
    // The module receives the whole component rather than single dependencies. If the module
    // returns null, this call throws.
    return Preconditions.checkNotNullFromProvides(instance.provideCallCoordinator$sdk_installedRelease(component));
  }
}

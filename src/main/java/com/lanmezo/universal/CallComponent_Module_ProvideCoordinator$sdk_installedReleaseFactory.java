/*
 * Dagger factory that exposes the CallCoordinator binding by passing a CallCoordinatorImpl from
 * its provider to the module's provideCoordinator method. Each get() resolves the implementation
 * first, then delegates through the static method, which rejects null.
 */
package com.lanmezo.universal;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CallComponent_Module_ProvideCoordinator$sdk_installedReleaseFactory implements Factory<CallCoordinator> {
  private final CallComponent.Module module;

  private final Provider<CallCoordinatorImpl> coordinatorProvider;

  public CallComponent_Module_ProvideCoordinator$sdk_installedReleaseFactory(
      CallComponent.Module module, Provider<CallCoordinatorImpl> coordinatorProvider) {
    this.module = module;
    this.coordinatorProvider = coordinatorProvider;
  }

  @Override
  public CallCoordinator get() {
    // This binding is built on top of the CallCoordinatorImpl binding. Whether consumers of the
    // two types share one object depends on how the implementation's provider is scoped, not on
    // this factory.
    return provideCoordinator$sdk_installedRelease(module, coordinatorProvider.get());
  }

  public static CallComponent_Module_ProvideCoordinator$sdk_installedReleaseFactory create(
      CallComponent.Module module, Provider<CallCoordinatorImpl> coordinatorProvider) {
    return new CallComponent_Module_ProvideCoordinator$sdk_installedReleaseFactory(module, coordinatorProvider);
  }

  public static CallCoordinator provideCoordinator$sdk_installedRelease(
      CallComponent.Module instance, CallCoordinatorImpl coordinator) {
    // A null returned by the module causes a throw here rather than reaching consumers of
    // CallCoordinator.
    return Preconditions.checkNotNullFromProvides(instance.provideCoordinator$sdk_installedRelease(coordinator));
  }
}

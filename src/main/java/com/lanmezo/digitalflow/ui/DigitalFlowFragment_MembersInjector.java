/*
 * Fills DigitalFlowFragment's factory field for Dagger. The injector keeps a provider of
 * DigitalFlowViewModel.Factory and, on injectMembers, fetches one value and writes it straight
 * into the fragment through the static injectFactory.
 */
package com.lanmezo.digitalflow.ui;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class DigitalFlowFragment_MembersInjector implements MembersInjector<DigitalFlowFragment> {
  private final Provider<DigitalFlowViewModel.Factory> factoryProvider;

  public DigitalFlowFragment_MembersInjector(
      Provider<DigitalFlowViewModel.Factory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<DigitalFlowFragment> create(
      Provider<DigitalFlowViewModel.Factory> factoryProvider) {
    return new DigitalFlowFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(DigitalFlowFragment instance) {
    // A provider lookup happens per injection, so injecting the same fragment twice overwrites the
    // field with a second lookup's result.
    injectFactory(instance, factoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.digitalflow.ui.DigitalFlowFragment.factory")
  public static void injectFactory(DigitalFlowFragment instance,
      DigitalFlowViewModel.Factory factory) {
    // Direct assignment requires the fragment's factory field to be non-private and in this
    // package; a null instance throws NullPointerException here.
    instance.factory = factory;
  }
}

/*
 * Dagger members injector that fills CodeScannerFragment's viewModelFactory field. injectMembers()
 * pulls a factory from the stored provider and hands it to the static setter. A component can also
 * call that setter directly with a factory it built itself.
 */
package com.lanmezo.codescanner.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class CodeScannerFragment_MembersInjector implements MembersInjector<CodeScannerFragment> {
  private final Provider<CodeScannerViewModel.Factory> viewModelFactoryProvider;

  public CodeScannerFragment_MembersInjector(
      Provider<CodeScannerViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CodeScannerFragment> create(
      Provider<CodeScannerViewModel.Factory> viewModelFactoryProvider) {
    return new CodeScannerFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CodeScannerFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.codescanner.presenter.CodeScannerFragment.viewModelFactory")
  public static void injectViewModelFactory(CodeScannerFragment instance,
      CodeScannerViewModel.Factory viewModelFactory) {
    // The field is written directly from this class, so it must stay non-private. Any value set
    // earlier is overwritten.
    instance.viewModelFactory = viewModelFactory;
  }
}

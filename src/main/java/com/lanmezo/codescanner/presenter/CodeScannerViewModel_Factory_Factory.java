/*
 * Dagger factory for CodeScannerViewModel.Factory. The constructor stores a CodeScannerRepository
 * provider. Each get() resolves a repository and wraps it in a new view model factory through
 * newInstance(). Nothing is cached, so every get() yields a new factory and asks the provider
 * again.
 */
package com.lanmezo.codescanner.presenter;

import com.lanmezo.codescanner.lib.repository.CodeScannerRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class CodeScannerViewModel_Factory_Factory implements Factory<CodeScannerViewModel.Factory> {
  private final Provider<CodeScannerRepository> codeScannerRepositoryProvider;

  public CodeScannerViewModel_Factory_Factory(
      Provider<CodeScannerRepository> codeScannerRepositoryProvider) {
    this.codeScannerRepositoryProvider = codeScannerRepositoryProvider;
  }

  @Override
  public CodeScannerViewModel.Factory get() {
    return newInstance(codeScannerRepositoryProvider.get());
  }

  public static CodeScannerViewModel_Factory_Factory create(
      Provider<CodeScannerRepository> codeScannerRepositoryProvider) {
    return new CodeScannerViewModel_Factory_Factory(codeScannerRepositoryProvider);
  }

  public static CodeScannerViewModel.Factory newInstance(
      CodeScannerRepository codeScannerRepository) {
    return new CodeScannerViewModel.Factory(codeScannerRepository);
  }
}

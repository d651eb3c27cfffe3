/*
 * Dagger factory for CodeScannerRepository. It keeps a CodeScannerModule instance and a Context
 * provider. On each get() it resolves the context and calls the module's
 * provideCodeResultRepository. The static method lets a component call the module directly without
 * building this factory.
 */
package com.lanmezo.codescanner.lib.repository.di;

import android.content.Context;

import com.lanmezo.codescanner.lib.repository.CodeScannerRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CodeScannerModule_ProvideCodeResultRepositoryFactory implements Factory<CodeScannerRepository> {
  private final CodeScannerModule module;

  private final Provider<Context> contextProvider;

  public CodeScannerModule_ProvideCodeResultRepositoryFactory(CodeScannerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CodeScannerRepository get() {
    return provideCodeResultRepository(module, contextProvider.get());
  }

  public static CodeScannerModule_ProvideCodeResultRepositoryFactory create(CodeScannerModule module,
      Provider<Context> contextProvider) {
    return new CodeScannerModule_ProvideCodeResultRepositoryFactory(module, contextProvider);
  }

  public static CodeScannerRepository provideCodeResultRepository(CodeScannerModule instance,
      Context context) {
    // A null result from the module throws NullPointerException here, so a null repository never
    // reaches a caller.
    return Preconditions.checkNotNullFromProvides(instance.provideCodeResultRepository(context));
  }
}

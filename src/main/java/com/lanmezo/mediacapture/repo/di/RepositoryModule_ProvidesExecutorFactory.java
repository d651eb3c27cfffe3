/*
 * Dagger factory that supplies an Executor from RepositoryModule.providesExecutor. It keeps the
 * module instance and a Context provider, and each get resolves the Context and hands it to the
 * module.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

@DaggerGenerated
public final class RepositoryModule_ProvidesExecutorFactory implements Factory<Executor> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvidesExecutorFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Executor get() {
    // Nothing is cached here, so each request asks the module for an executor again. Whether those
    // executors are the same object depends on the module or the component's scoping.
    return providesExecutor(module, contextProvider.get());
  }

  public static RepositoryModule_ProvidesExecutorFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_ProvidesExecutorFactory(module, contextProvider);
  }

  public static Executor providesExecutor(RepositoryModule instance, Context context) {
    // A null executor from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesExecutor(context));
  }
}

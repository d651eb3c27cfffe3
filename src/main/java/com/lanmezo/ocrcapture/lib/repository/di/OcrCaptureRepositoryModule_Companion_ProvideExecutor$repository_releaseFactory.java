/*
 * Produces the repository's Executor by passing an Android Context to the repository module's
 * companion method. The factory keeps a context provider, and get fetches a context on each call
 * and hands it to the static provide method. The component also calls that static method directly
 * with its parent's context.
 */
package com.lanmezo.ocrcapture.lib.repository.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class OcrCaptureRepositoryModule_Companion_ProvideExecutor$repository_releaseFactory implements Factory<Executor> {
  private final Provider<Context> contextProvider;

  public OcrCaptureRepositoryModule_Companion_ProvideExecutor$repository_releaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Executor get() {
    return provideExecutor$repository_release(contextProvider.get());
  }

  public static OcrCaptureRepositoryModule_Companion_ProvideExecutor$repository_releaseFactory create(
      Provider<Context> contextProvider) {
    return new OcrCaptureRepositoryModule_Companion_ProvideExecutor$repository_releaseFactory(contextProvider);
  }

  public static Executor provideExecutor$repository_release(Context context) {
    // A null executor from the module fails here with NullPointerException instead of reaching the
    // repository, while the context argument is not checked in this method.
    return Preconditions.checkNotNullFromProvides(OcrCaptureRepositoryModule.Companion.provideExecutor$repository_release(context));
  }
}

/*
 * Supplies a ListenableFuture of the CameraX ProcessCameraProvider, which the repository module's
 * companion builds from an Android Context. get pulls a context from the stored provider on each
 * call and passes it to the static provide method, which the component also calls with its
 * parent's context. The future is returned as is, and nothing here waits for it to complete.
 */
package com.lanmezo.ocrcapture.lib.repository.di;

import android.content.Context;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class OcrCaptureRepositoryModule_Companion_ProvideProcessCameraProvider$repository_releaseFactory implements Factory<ListenableFuture<ProcessCameraProvider>> {
  private final Provider<Context> contextProvider;

  public OcrCaptureRepositoryModule_Companion_ProvideProcessCameraProvider$repository_releaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ListenableFuture<ProcessCameraProvider> get() {
    return provideProcessCameraProvider$repository_release(contextProvider.get());
  }

  public static OcrCaptureRepositoryModule_Companion_ProvideProcessCameraProvider$repository_releaseFactory create(
      Provider<Context> contextProvider) {
    return new OcrCaptureRepositoryModule_Companion_ProvideProcessCameraProvider$repository_releaseFactory(contextProvider);
  }

  public static ListenableFuture<ProcessCameraProvider> provideProcessCameraProvider$repository_release(
      Context context) {
    // The null check covers the future object only, not the camera provider it later yields.
    return Preconditions.checkNotNullFromProvides(OcrCaptureRepositoryModule.Companion.provideProcessCameraProvider$repository_release(context));
  }
}

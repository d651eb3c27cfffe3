/*
 * Supplies the CameraX Preview use case from the repository module's companion with no inputs.
 * Since the factory holds no state, create returns one shared instance kept in InstanceHolder. get
 * and the component both call the static providePreview method, so each call reaches the module
 * again.
 */
package com.lanmezo.ocrcapture.lib.repository.di;

import androidx.camera.core.Preview;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OcrCaptureRepositoryModule_Companion_ProvidePreview$repository_releaseFactory implements Factory<Preview> {
  @Override
  public Preview get() {
    return providePreview$repository_release();
  }

  public static OcrCaptureRepositoryModule_Companion_ProvidePreview$repository_releaseFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static Preview providePreview$repository_release() {
    // Throws NullPointerException here if the module returns null.
    return Preconditions.checkNotNullFromProvides(OcrCaptureRepositoryModule.Companion.providePreview$repository_release());
  }

  public static final class InstanceHolder {
    private static final OcrCaptureRepositoryModule_Companion_ProvidePreview$repository_releaseFactory INSTANCE = new OcrCaptureRepositoryModule_Companion_ProvidePreview$repository_releaseFactory();

    private InstanceHolder() {
    }
  }
}

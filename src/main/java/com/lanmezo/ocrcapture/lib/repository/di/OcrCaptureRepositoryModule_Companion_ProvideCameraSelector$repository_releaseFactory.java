/*
 * Supplies the CameraX CameraSelector from the repository module's companion object and rejects a
 * null result. The class holds no state, so create hands back one shared instance kept in
 * InstanceHolder, and get just calls the static provide method.
 */
package com.lanmezo.ocrcapture.lib.repository.di;

import androidx.camera.core.CameraSelector;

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
public final class OcrCaptureRepositoryModule_Companion_ProvideCameraSelector$repository_releaseFactory implements Factory<CameraSelector> {
  @Override
  public CameraSelector get() {
    return provideCameraSelector$repository_release();
  }

  public static OcrCaptureRepositoryModule_Companion_ProvideCameraSelector$repository_releaseFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static CameraSelector provideCameraSelector$repository_release() {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(OcrCaptureRepositoryModule.Companion.provideCameraSelector$repository_release());
  }

  // The JVM initialises this holder on the first create() call, so the single instance is made
  // lazily and only once.
  public static final class InstanceHolder {
    private static final OcrCaptureRepositoryModule_Companion_ProvideCameraSelector$repository_releaseFactory INSTANCE = new OcrCaptureRepositoryModule_Companion_ProvideCameraSelector$repository_releaseFactory();

    private InstanceHolder() {
    }
  }
}

/*
 * Supplies the image analysis data source from the repository module's companion object. The
 * provide method takes no arguments, so the factory holds no state and create returns one shared
 * instance from InstanceHolder. get and the component both go through the static provide method.
 */
package com.lanmezo.ocrcapture.lib.repository.di;

import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisDataSource;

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
public final class OcrCaptureRepositoryModule_Companion_ProvideImageAnalysisDataSource$repository_releaseFactory implements Factory<ImageAnalysisDataSource> {
  @Override
  public ImageAnalysisDataSource get() {
    return provideImageAnalysisDataSource$repository_release();
  }

  public static OcrCaptureRepositoryModule_Companion_ProvideImageAnalysisDataSource$repository_releaseFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static ImageAnalysisDataSource provideImageAnalysisDataSource$repository_release() {
    // Throws NullPointerException if the module returns null, so callers never receive a null data
    // source.
    return Preconditions.checkNotNullFromProvides(OcrCaptureRepositoryModule.Companion.provideImageAnalysisDataSource$repository_release());
  }

  // The holder is loaded on first access to INSTANCE, which makes creation lazy and once-only.
  public static final class InstanceHolder {
    private static final OcrCaptureRepositoryModule_Companion_ProvideImageAnalysisDataSource$repository_releaseFactory INSTANCE = new OcrCaptureRepositoryModule_Companion_ProvideImageAnalysisDataSource$repository_releaseFactory();

    private InstanceHolder() {
    }
  }
}

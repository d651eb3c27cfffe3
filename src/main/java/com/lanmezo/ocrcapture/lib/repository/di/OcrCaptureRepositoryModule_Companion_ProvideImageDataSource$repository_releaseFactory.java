/*
 * Supplies the image data source, which the repository module's companion builds from an Android
 * Context. get takes a context from the stored provider on each call and forwards it to the static
 * provide method. The component calls that method directly with its parent's context, which it
 * checks for null first.
 */
package com.lanmezo.ocrcapture.lib.repository.di;

import android.content.Context;

import com.lanmezo.ocrcapture.lib.repository.datasource.image.ImageDataSource;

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
public final class OcrCaptureRepositoryModule_Companion_ProvideImageDataSource$repository_releaseFactory implements Factory<ImageDataSource> {
  private final Provider<Context> contextProvider;

  public OcrCaptureRepositoryModule_Companion_ProvideImageDataSource$repository_releaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageDataSource get() {
    return provideImageDataSource$repository_release(contextProvider.get());
  }

  public static OcrCaptureRepositoryModule_Companion_ProvideImageDataSource$repository_releaseFactory create(
      Provider<Context> contextProvider) {
    return new OcrCaptureRepositoryModule_Companion_ProvideImageDataSource$repository_releaseFactory(contextProvider);
  }

  public static ImageDataSource provideImageDataSource$repository_release(Context context) {
    // Only the returned data source is checked here, and NullPointerException is thrown if the
    // module gives back null.
    return Preconditions.checkNotNullFromProvides(OcrCaptureRepositoryModule.Companion.provideImageDataSource$repository_release(context));
  }
}

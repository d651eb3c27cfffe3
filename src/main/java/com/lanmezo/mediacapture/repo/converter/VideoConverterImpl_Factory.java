/*
 * Dagger factory that builds a VideoConverterImpl from a Context. Each get asks the stored
 * provider for a Context and passes it to newInstance, which calls the constructor.
 */
package com.lanmezo.mediacapture.repo.converter;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class VideoConverterImpl_Factory implements Factory<VideoConverterImpl> {
  private final Provider<Context> contextProvider;

  public VideoConverterImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoConverterImpl get() {
    // Each call builds a new converter, and nothing is cached here.
    return newInstance(contextProvider.get());
  }

  public static VideoConverterImpl_Factory create(Provider<Context> contextProvider) {
    return new VideoConverterImpl_Factory(contextProvider);
  }

  public static VideoConverterImpl newInstance(Context context) {
    return new VideoConverterImpl(context);
  }
}

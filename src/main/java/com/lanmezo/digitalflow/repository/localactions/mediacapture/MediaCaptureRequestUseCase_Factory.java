/*
 * Gives Dagger MediaCaptureRequestUseCase objects through one shared factory: create returns the
 * holder's single instance, and each get call builds a new use case with its no-argument
 * constructor.
 */
package com.lanmezo.digitalflow.repository.localactions.mediacapture;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MediaCaptureRequestUseCase_Factory implements Factory<MediaCaptureRequestUseCase> {
  @Override
  public MediaCaptureRequestUseCase get() {
    return newInstance();
  }

  public static MediaCaptureRequestUseCase_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static MediaCaptureRequestUseCase newInstance() {
    return new MediaCaptureRequestUseCase();
  }

  // The JVM creates INSTANCE when this holder class is first initialized by getInstance, so
  // exactly one factory exists.
  public static final class InstanceHolder {
    private static final MediaCaptureRequestUseCase_Factory INSTANCE = new MediaCaptureRequestUseCase_Factory();

    private InstanceHolder() {}

    public static MediaCaptureRequestUseCase_Factory getInstance() {
      return INSTANCE;
    }
  }
}

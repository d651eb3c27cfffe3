/*
 * Supplies OcrCaptureRequestUseCase objects to Dagger: create returns one shared factory, and each
 * get call builds a new use case through newInstance, which needs no dependencies.
 */
package com.lanmezo.digitalflow.repository.localactions.ocrcapture;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OcrCaptureRequestUseCase_Factory implements Factory<OcrCaptureRequestUseCase> {
  @Override
  public OcrCaptureRequestUseCase get() {
    return newInstance();
  }

  public static OcrCaptureRequestUseCase_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static OcrCaptureRequestUseCase newInstance() {
    return new OcrCaptureRequestUseCase();
  }

  // INSTANCE is created when getInstance first initializes this holder class, and it is reused
  // after that.
  public static final class InstanceHolder {
    private static final OcrCaptureRequestUseCase_Factory INSTANCE = new OcrCaptureRequestUseCase_Factory();

    private InstanceHolder() {}

    public static OcrCaptureRequestUseCase_Factory getInstance() {
      return INSTANCE;
    }
  }
}

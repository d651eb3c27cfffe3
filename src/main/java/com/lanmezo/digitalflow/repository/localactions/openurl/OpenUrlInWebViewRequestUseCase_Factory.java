/*
 * Supplies OpenUrlInWebViewRequestUseCase objects through Dagger's Factory interface. Since the
 * use case needs no arguments, create() hands out one shared factory from the holder class, while
 * get() and newInstance() construct a fresh use case on every call.
 */
package com.lanmezo.digitalflow.repository.localactions.openurl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class OpenUrlInWebViewRequestUseCase_Factory implements Factory<OpenUrlInWebViewRequestUseCase> {
  @Override
  public OpenUrlInWebViewRequestUseCase get() {
    return newInstance();
  }

  public static OpenUrlInWebViewRequestUseCase_Factory create() {
    return InstanceHolder.instance();
  }

  public static OpenUrlInWebViewRequestUseCase newInstance() {
    return new OpenUrlInWebViewRequestUseCase();
  }

  public static final class InstanceHolder {
    /**
     * Built once during holder class initialization, so repeated create() calls never allocate
     * another factory.
     */
    private static final OpenUrlInWebViewRequestUseCase_Factory INSTANCE = new OpenUrlInWebViewRequestUseCase_Factory();

    private InstanceHolder() {}

    public static OpenUrlInWebViewRequestUseCase_Factory instance() {
      return INSTANCE;
    }
  }
}

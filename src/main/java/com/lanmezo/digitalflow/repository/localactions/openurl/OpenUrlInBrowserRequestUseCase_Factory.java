/*
 * Supplies OpenUrlInBrowserRequestUseCase objects through Dagger's Factory interface. The use case
 * takes no dependencies, so a single shared factory instance held by a nested holder class is
 * enough, and each get() builds a new use case via newInstance.
 */
package com.lanmezo.digitalflow.repository.localactions.openurl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class OpenUrlInBrowserRequestUseCase_Factory implements Factory<OpenUrlInBrowserRequestUseCase> {
  @Override
  public OpenUrlInBrowserRequestUseCase get() {
    return newInstance();
  }

  public static OpenUrlInBrowserRequestUseCase_Factory create() {
    return InstanceHolder.instance();
  }

  public static OpenUrlInBrowserRequestUseCase newInstance() {
    return new OpenUrlInBrowserRequestUseCase();
  }

  /**
   * The static field is created when instance() first loads this class; JVM class initialization
   * runs once, so every create() caller gets the same factory object without locking.
   */
  public static final class InstanceHolder {
    private static final OpenUrlInBrowserRequestUseCase_Factory INSTANCE = new OpenUrlInBrowserRequestUseCase_Factory();

    private InstanceHolder() {}

    public static OpenUrlInBrowserRequestUseCase_Factory instance() {
      return INSTANCE;
    }
  }
}

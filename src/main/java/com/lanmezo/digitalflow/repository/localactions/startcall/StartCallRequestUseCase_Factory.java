/*
 * Hands Dagger StartCallRequestUseCase objects through a shared, argument-free factory. create()
 * returns the one holder-owned factory, and get() delegates to newInstance, which constructs a new
 * use case each time.
 */
package com.lanmezo.digitalflow.repository.localactions.startcall;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class StartCallRequestUseCase_Factory implements Factory<StartCallRequestUseCase> {
  @Override
  public StartCallRequestUseCase get() {
    return newInstance();
  }

  public static StartCallRequestUseCase_Factory create() {
    return InstanceHolder.instance();
  }

  public static StartCallRequestUseCase newInstance() {
    return new StartCallRequestUseCase();
  }

  public static final class InstanceHolder {
    /**
     * Initialized once, when the holder class is first loaded by instance().
     */
    private static final StartCallRequestUseCase_Factory INSTANCE = new StartCallRequestUseCase_Factory();

    private InstanceHolder() {}

    public static StartCallRequestUseCase_Factory instance() {
      return INSTANCE;
    }
  }
}

/*
 * Supplies CodeScannerRequestUseCase objects to Dagger: create returns one shared factory, and
 * each get call builds a new use case through newInstance, which needs no dependencies.
 */
package com.lanmezo.digitalflow.repository.localactions.codesanner;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CodeScannerRequestUseCase_Factory implements Factory<CodeScannerRequestUseCase> {
  @Override
  public CodeScannerRequestUseCase get() {
    return newInstance();
  }

  public static CodeScannerRequestUseCase_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static CodeScannerRequestUseCase newInstance() {
    return new CodeScannerRequestUseCase();
  }

  // The JVM initializes this holder, and with it INSTANCE, when getInstance is first called, so
  // create returns that same single factory every time.
  public static final class InstanceHolder {
    private static final CodeScannerRequestUseCase_Factory INSTANCE = new CodeScannerRequestUseCase_Factory();

    private InstanceHolder() {}

    public static CodeScannerRequestUseCase_Factory getInstance() {
      return INSTANCE;
    }
  }
}

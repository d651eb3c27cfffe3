/*
 * Dagger factory for the drawing mode selector, which the module builds from a single
 * InitialSenderColor value; get fetches that value from its provider on each call, and the static
 * provide method forwards it, throwing NullPointerException if the module returns null.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory implements Factory<DrawingModeSelector> {
  private final AdvancedAnnotationsModule module;

  /**
   * The only dependency, handed straight to the module's provide method without change.
   */
  private final Provider<AdvancedAnnotationsAPI.InitialSenderColor> colorProvider;

  public AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module,
      Provider<AdvancedAnnotationsAPI.InitialSenderColor> colorProvider) {
    this.module = module;
    this.colorProvider = colorProvider;
  }

  @Override
  public DrawingModeSelector get() {
    return provideDrawingModeSelector$advancedannotations_release(module, colorProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module,
      Provider<AdvancedAnnotationsAPI.InitialSenderColor> colorProvider) {
    return new AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory(module, colorProvider);
  }

  public static DrawingModeSelector provideDrawingModeSelector$advancedannotations_release(
      AdvancedAnnotationsModule instance, AdvancedAnnotationsAPI.InitialSenderColor color) {
    // The null check runs at creation, so a null selector from the module fails at this call
    // rather than later inside whatever code consumes it.
    return Preconditions.checkNotNullFromProvides(instance.provideDrawingModeSelector$advancedannotations_release(color));
  }
}

/*
 * Dagger factory for the container ViewGroup: get obtains a Context from its provider, and the
 * static provide method passes it to the module, throwing NullPointerException if the module
 * returns null.
 */
package com.lanmezo.advancedannotations;

import android.content.Context;
import android.view.ViewGroup;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory implements Factory<ViewGroup> {
  private final AdvancedAnnotationsModule module;

  /**
   * Read on each get call, so the module receives whichever Context the provider supplies at that
   * moment.
   */
  private final Provider<Context> contextProvider;

  public AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ViewGroup get() {
    return provideContainer$advancedannotations_release(module, contextProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<Context> contextProvider) {
    return new AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory(module, contextProvider);
  }

  public static ViewGroup provideContainer$advancedannotations_release(
      AdvancedAnnotationsModule instance, Context context) {
    // Static, so it can be called without a factory instance; it adds only the null check to the
    // module call.
    return Preconditions.checkNotNullFromProvides(instance.provideContainer$advancedannotations_release(context));
  }
}

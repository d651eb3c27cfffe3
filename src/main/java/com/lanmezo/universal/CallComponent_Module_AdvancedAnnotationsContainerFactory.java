/*
 * Dagger factory that supplies the ViewGroup produced by the module's advancedAnnotationsContainer
 * method from an AdvancedAnnotationsAPI. Each get() resolves the API from its provider and passes
 * it through the static method, which rejects null.
 */
package com.lanmezo.universal;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CallComponent_Module_AdvancedAnnotationsContainerFactory implements Factory<ViewGroup> {
  private final CallComponent.Module module;

  private final Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider;

  public CallComponent_Module_AdvancedAnnotationsContainerFactory(CallComponent.Module module,
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider) {
    this.module = module;
    this.advancedAnnotationsAPIProvider = advancedAnnotationsAPIProvider;
  }

  @Override
  public ViewGroup get() {
    // Resolving the API provider here may build a full AdvancedAnnotationsAPI, with its eight
    // dependencies, if that binding is not scoped.
    return advancedAnnotationsContainer(module, advancedAnnotationsAPIProvider.get());
  }

  public static CallComponent_Module_AdvancedAnnotationsContainerFactory create(
      CallComponent.Module module,
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider) {
    return new CallComponent_Module_AdvancedAnnotationsContainerFactory(module, advancedAnnotationsAPIProvider);
  }

  public static ViewGroup advancedAnnotationsContainer(CallComponent.Module instance,
      AdvancedAnnotationsAPI advancedAnnotationsAPI) {
    // If the module returns null for the container, this call throws instead of returning a null
    // ViewGroup.
    return Preconditions.checkNotNullFromProvides(instance.advancedAnnotationsContainer(advancedAnnotationsAPI));
  }
}

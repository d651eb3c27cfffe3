/*
 * Dagger factory for the concrete event interpreter, which the module builds from the container
 * view, drawing mode selector, settings interactor and an RxJava Scheduler used as the main
 * scheduler. The constructor and create only store the providers. get resolves all four on each
 * call and passes them to the static provide method, which forwards them to the module and throws
 * NullPointerException on a null result.
 */
package com.lanmezo.advancedannotations;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

@DaggerGenerated
public final class AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory implements Factory<EventInterpreterImpl> {
  private final AdvancedAnnotationsModule module;

  /**
   * The same ViewGroup type the drawer and API factories take; whether they all get one instance
   * is up to the provider's scope.
   */
  private final Provider<ViewGroup> viewGroupProvider;

  private final Provider<DrawingModeSelector> drawingModeSelectorProvider;

  private final Provider<SettingsInteractor> settingsInteractorProvider;

  /**
   * Passed through unchanged; this factory does not choose a thread itself.
   */
  private final Provider<Scheduler> mainSchedulerProvider;

  public AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<ViewGroup> viewGroupProvider,
      Provider<DrawingModeSelector> drawingModeSelectorProvider,
      Provider<SettingsInteractor> settingsInteractorProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    this.module = module;
    this.viewGroupProvider = viewGroupProvider;
    this.drawingModeSelectorProvider = drawingModeSelectorProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  @Override
  public EventInterpreterImpl get() {
    // Unlike the drawer factory, the selector comes before the settings interactor here; the
    // static method below follows this order.
    return provideEventInterpreterImpl$advancedannotations_release(module, viewGroupProvider.get(), drawingModeSelectorProvider.get(), settingsInteractorProvider.get(), mainSchedulerProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<ViewGroup> viewGroupProvider,
      Provider<DrawingModeSelector> drawingModeSelectorProvider,
      Provider<SettingsInteractor> settingsInteractorProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    return new AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory(module, viewGroupProvider, drawingModeSelectorProvider, settingsInteractorProvider, mainSchedulerProvider);
  }

  public static EventInterpreterImpl provideEventInterpreterImpl$advancedannotations_release(
      AdvancedAnnotationsModule instance, ViewGroup viewGroup,
      DrawingModeSelector drawingModeSelector, SettingsInteractor settingsInteractor,
      Scheduler mainScheduler) {
    // Calls the module in the static method's own order: view, selector, settings, scheduler.
    return Preconditions.checkNotNullFromProvides(instance.provideEventInterpreterImpl$advancedannotations_release(viewGroup, drawingModeSelector, settingsInteractor, mainScheduler));
  }
}

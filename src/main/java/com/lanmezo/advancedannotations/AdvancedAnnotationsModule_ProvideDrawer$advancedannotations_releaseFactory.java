/*
 * Dagger factory for the annotation drawer. It holds six providers: container view, settings
 * interactor, the parser's Out type, the event interpreter's Out type, drawing mode selector, and
 * an RxJava Scheduler passed as the main scheduler. get resolves all of them on each call and
 * passes them with the module to the static provide method. That method forwards them to the
 * module in the same order and rejects a null result with NullPointerException.
 */
package com.lanmezo.advancedannotations;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer;
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

@DaggerGenerated
public final class AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory implements Factory<AnnotationDrawer> {
  private final AdvancedAnnotationsModule module;

  private final Provider<ViewGroup> viewGroupProvider;

  private final Provider<SettingsInteractor> settingsInteractorProvider;

  /**
   * Injects the nested AdvancedAnnotationsParser.Out type rather than the parser implementation
   * the API factory receives, so the drawer gets a value typed only as that nested type.
   */
  private final Provider<AdvancedAnnotationsParser.Out> parserProvider;

  /**
   * Likewise the nested EventInterpreter.Out type rather than EventInterpreter itself.
   */
  private final Provider<EventInterpreter.Out> eventInterpreterProvider;

  private final Provider<DrawingModeSelector> drawingModeSelectorProvider;

  /**
   * An RxJava 3 Scheduler; the name marks it as the main one, but the factory passes on whatever
   * Scheduler the provider returns without checking it.
   */
  private final Provider<Scheduler> mainSchedulerProvider;

  public AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<ViewGroup> viewGroupProvider,
      Provider<SettingsInteractor> settingsInteractorProvider,
      Provider<AdvancedAnnotationsParser.Out> parserProvider,
      Provider<EventInterpreter.Out> eventInterpreterProvider,
      Provider<DrawingModeSelector> drawingModeSelectorProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    this.module = module;
    this.viewGroupProvider = viewGroupProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
    this.parserProvider = parserProvider;
    this.eventInterpreterProvider = eventInterpreterProvider;
    this.drawingModeSelectorProvider = drawingModeSelectorProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  @Override
  public AnnotationDrawer get() {
    // Every get call asks all six providers again; this factory caches nothing between calls.
    return provideDrawer$advancedannotations_release(module, viewGroupProvider.get(), settingsInteractorProvider.get(), parserProvider.get(), eventInterpreterProvider.get(), drawingModeSelectorProvider.get(), mainSchedulerProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<ViewGroup> viewGroupProvider,
      Provider<SettingsInteractor> settingsInteractorProvider,
      Provider<AdvancedAnnotationsParser.Out> parserProvider,
      Provider<EventInterpreter.Out> eventInterpreterProvider,
      Provider<DrawingModeSelector> drawingModeSelectorProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    return new AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory(module, viewGroupProvider, settingsInteractorProvider, parserProvider, eventInterpreterProvider, drawingModeSelectorProvider, mainSchedulerProvider);
  }

  public static AnnotationDrawer provideDrawer$advancedannotations_release(
      AdvancedAnnotationsModule instance, ViewGroup viewGroup,
      SettingsInteractor settingsInteractor, AdvancedAnnotationsParser.Out parser,
      EventInterpreter.Out eventInterpreter, DrawingModeSelector drawingModeSelector, Scheduler mainScheduler) {
    // The module method receives the same six values in the same order, and a null result is
    // turned into NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideDrawer$advancedannotations_release(viewGroup, settingsInteractor, parser, eventInterpreter, drawingModeSelector, mainScheduler));
  }
}

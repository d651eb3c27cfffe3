/*
 * Dagger factory for the top-level annotations API, which needs eight collaborators: container
 * view, settings interactor, drawing mode selector, drawer, event interpreter, parser, message
 * sender and state handler. The constructor and create only store the providers, and nothing is
 * resolved until get. get asks each provider for an instance and hands them, in that fixed order,
 * to the static provide method. That method delegates to the module and fails on a null result.
 * Because it is static, it can also be called directly with ready-made values and no factory.
 */
package com.lanmezo.advancedannotations;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer;
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsAPI> {
  private final AdvancedAnnotationsModule module;

  private final Provider<ViewGroup> viewGroupProvider;

  private final Provider<SettingsInteractor> interactorProvider;

  private final Provider<DrawingModeSelector> drawingModeSelectorProvider;

  private final Provider<AnnotationDrawer> drawerProvider;

  private final Provider<EventInterpreter> eventInterpreterProvider;

  /**
   * Typed to the concrete AdvancedAnnotationsParserImpl, whereas the drawer factory takes the
   * nested AdvancedAnnotationsParser.Out type instead.
   */
  private final Provider<AdvancedAnnotationsParserImpl> parserProvider;

  private final Provider<AdvancedAnnotationsAPI.MessageSender> messageSenderProvider;

  private final Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider;

  public AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<ViewGroup> viewGroupProvider,
      Provider<SettingsInteractor> interactorProvider,
      Provider<DrawingModeSelector> drawingModeSelectorProvider,
      Provider<AnnotationDrawer> drawerProvider, Provider<EventInterpreter> eventInterpreterProvider,
      Provider<AdvancedAnnotationsParserImpl> parserProvider,
      Provider<AdvancedAnnotationsAPI.MessageSender> messageSenderProvider,
      Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider) {
    this.module = module;
    this.viewGroupProvider = viewGroupProvider;
    this.interactorProvider = interactorProvider;
    this.drawingModeSelectorProvider = drawingModeSelectorProvider;
    this.drawerProvider = drawerProvider;
    this.eventInterpreterProvider = eventInterpreterProvider;
    this.parserProvider = parserProvider;
    this.messageSenderProvider = messageSenderProvider;
    this.stateHandlerProvider = stateHandlerProvider;
  }

  @Override
  public AdvancedAnnotationsAPI get() {
    // Each provider is asked for its value on every get call, left to right in parameter order;
    // whether repeated calls share instances depends on each provider's scope, not on this
    // factory.
    return provideAdvancedAnnotationAPI$advancedannotations_release(module, viewGroupProvider.get(), interactorProvider.get(), drawingModeSelectorProvider.get(), drawerProvider.get(), eventInterpreterProvider.get(), parserProvider.get(), messageSenderProvider.get(), stateHandlerProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<ViewGroup> viewGroupProvider,
      Provider<SettingsInteractor> interactorProvider,
      Provider<DrawingModeSelector> drawingModeSelectorProvider,
      Provider<AnnotationDrawer> drawerProvider, Provider<EventInterpreter> eventInterpreterProvider,
      Provider<AdvancedAnnotationsParserImpl> parserProvider,
      Provider<AdvancedAnnotationsAPI.MessageSender> messageSenderProvider,
      Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider) {
    // create is equivalent to the public constructor; both leave every provider unresolved until
    // get.
    return new AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory(module, viewGroupProvider, interactorProvider, drawingModeSelectorProvider, drawerProvider, eventInterpreterProvider, parserProvider, messageSenderProvider, stateHandlerProvider);
  }

  public static AdvancedAnnotationsAPI provideAdvancedAnnotationAPI$advancedannotations_release(
      AdvancedAnnotationsModule instance, ViewGroup viewGroup,
      SettingsInteractor interactor, DrawingModeSelector drawingModeSelector,
      AnnotationDrawer drawer, EventInterpreter eventInterpreter, AdvancedAnnotationsParserImpl parser,
      AdvancedAnnotationsAPI.MessageSender messageSender,
      AdvancedAnnotationsAPI.StateHandler stateHandler) {
    // The eight arguments reach the module method unchanged and in the same order; a null return
    // becomes a NullPointerException here rather than reaching the injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideAdvancedAnnotationAPI$advancedannotations_release(viewGroup, interactor, drawingModeSelector, drawer, eventInterpreter, parser, messageSender, stateHandler));
  }
}

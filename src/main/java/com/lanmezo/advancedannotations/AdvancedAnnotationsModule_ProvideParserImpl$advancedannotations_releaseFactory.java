/*
 * Builds AdvancedAnnotationsParserImpl from two inputs, an EventInterpreter.Out and a
 * SenderIdGetter, by calling the module's provideParserImpl method. get() resolves both providers
 * and passes the results to the static provide method, which null-checks what the module returns.
 * The three parser bindings in this package (Parser, In and Out) all take this implementation as
 * their input.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsParserImpl> {
  private final AdvancedAnnotationsModule module;

  // Bound through the EventInterpreter.Out factory, which wraps an EventInterpreterImpl.
  private final Provider<EventInterpreter.Out> eventInterpreterProvider;

  private final Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider;

  public AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<EventInterpreter.Out> eventInterpreterProvider,
      Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider) {
    this.module = module;
    this.eventInterpreterProvider = eventInterpreterProvider;
    this.senderIdGetterProvider = senderIdGetterProvider;
  }

  @Override
  public AdvancedAnnotationsParserImpl get() {
    // Java evaluates arguments left to right, so the event interpreter is resolved before the
    // sender id getter. A provider that throws stops the call before the module method runs.
    return provideParserImpl$advancedannotations_release(module, eventInterpreterProvider.get(), senderIdGetterProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<EventInterpreter.Out> eventInterpreterProvider,
      Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider) {
    return new AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory(module, eventInterpreterProvider, senderIdGetterProvider);
  }

  public static AdvancedAnnotationsParserImpl provideParserImpl$advancedannotations_release(
      AdvancedAnnotationsModule module, EventInterpreter.Out eventInterpreterOut,
      AdvancedAnnotationsAPI.SenderIdGetter senderIdGetter) {
    // The module method receives both dependencies already resolved. A null return raises a
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideParserImpl$advancedannotations_release(eventInterpreterOut, senderIdGetter));
  }
}

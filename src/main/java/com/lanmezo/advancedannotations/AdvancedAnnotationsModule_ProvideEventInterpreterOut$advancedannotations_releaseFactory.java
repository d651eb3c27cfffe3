/*
 * Supplies EventInterpreter.Out by handing an EventInterpreterImpl to the module's
 * provideEventInterpreterOut method. get() pulls the implementation from its provider and passes
 * it to the static provide method, which calls the module and rejects a null result. The
 * ParserImpl factory in this package takes EventInterpreter.Out as its input.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;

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
public final class AdvancedAnnotationsModule_ProvideEventInterpreterOut$advancedannotations_releaseFactory implements Factory<EventInterpreter.Out> {
  private final AdvancedAnnotationsModule module;

  private final Provider<EventInterpreterImpl> interpreterProvider;

  public AdvancedAnnotationsModule_ProvideEventInterpreterOut$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<EventInterpreterImpl> interpreterProvider) {
    this.module = module;
    this.interpreterProvider = interpreterProvider;
  }

  @Override
  public EventInterpreter.Out get() {
    // Nothing is cached here. Each call asks the provider again and reruns the module method, so
    // whether callers share one instance depends on the provider handed in.
    return provideEventInterpreterOut$advancedannotations_release(module, interpreterProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideEventInterpreterOut$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<EventInterpreterImpl> interpreterProvider) {
    return new AdvancedAnnotationsModule_ProvideEventInterpreterOut$advancedannotations_releaseFactory(module, interpreterProvider);
  }

  public static EventInterpreter.Out provideEventInterpreterOut$advancedannotations_release(
      AdvancedAnnotationsModule module, EventInterpreterImpl interpreter) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a non-null binding never yields null.
    return Preconditions.checkNotNullFromProvides(module.provideEventInterpreterOut$advancedannotations_release(interpreter));
  }
}

/*
 * Dagger factory that maps an EventInterpreterImpl to the EventInterpreter type: get takes an impl
 * from its provider, and the module's provide method turns it into the requested type, with a null
 * result rejected by NullPointerException.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory implements Factory<EventInterpreter> {
  private final AdvancedAnnotationsModule module;

  /**
   * The implementation comes from its own provider, so this factory needs no other dependency.
   */
  private final Provider<EventInterpreterImpl> interpreterProvider;

  public AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module,
      Provider<EventInterpreterImpl> interpreterProvider) {
    this.module = module;
    this.interpreterProvider = interpreterProvider;
  }

  @Override
  public EventInterpreter get() {
    return provideEventInterpreter$advancedannotations_release(module, interpreterProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module,
      Provider<EventInterpreterImpl> interpreterProvider) {
    return new AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory(module, interpreterProvider);
  }

  public static EventInterpreter provideEventInterpreter$advancedannotations_release(
      AdvancedAnnotationsModule instance, EventInterpreterImpl impl) {
    // Whether the returned object is the same instance as impl is decided by the module method,
    // not here.
    return Preconditions.checkNotNullFromProvides(instance.provideEventInterpreter$advancedannotations_release(impl));
  }
}

/*
 * Exposes the Out side of the parser by passing an AdvancedAnnotationsParserImpl to the module's
 * provideParserOut method. It mirrors the In factory: get() resolves the implementation, and the
 * static method calls the module and refuses a null result.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser;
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
public final class AdvancedAnnotationsModule_ProvideParserOut$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsParser.Out> {
  private final AdvancedAnnotationsModule module;

  private final Provider<AdvancedAnnotationsParserImpl> parserProvider;

  public AdvancedAnnotationsModule_ProvideParserOut$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsParserImpl> parserProvider) {
    this.module = module;
    this.parserProvider = parserProvider;
  }

  @Override
  public AdvancedAnnotationsParser.Out get() {
    // A fresh lookup on the provider happens for every get(). Any sharing with the In and Parser
    // bindings depends on that provider's scope.
    return provideParserOut$advancedannotations_release(module, parserProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideParserOut$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsParserImpl> parserProvider) {
    return new AdvancedAnnotationsModule_ProvideParserOut$advancedannotations_releaseFactory(module, parserProvider);
  }

  public static AdvancedAnnotationsParser.Out provideParserOut$advancedannotations_release(
      AdvancedAnnotationsModule module, AdvancedAnnotationsParserImpl parser) {
    // A null from provideParserOut raises a NullPointerException here, not later at the point of
    // use.
    return Preconditions.checkNotNullFromProvides(module.provideParserOut$advancedannotations_release(parser));
  }
}

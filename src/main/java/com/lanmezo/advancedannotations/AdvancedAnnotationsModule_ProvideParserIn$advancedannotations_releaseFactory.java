/*
 * Exposes the In side of the parser by passing an AdvancedAnnotationsParserImpl to the module's
 * provideParserIn method. get() fetches the implementation, and the static provide method calls
 * the module and checks that the result is non-null.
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
public final class AdvancedAnnotationsModule_ProvideParserIn$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsParser.In> {
  private final AdvancedAnnotationsModule module;

  private final Provider<AdvancedAnnotationsParserImpl> parserProvider;

  public AdvancedAnnotationsModule_ProvideParserIn$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsParserImpl> parserProvider) {
    this.module = module;
    this.parserProvider = parserProvider;
  }

  @Override
  public AdvancedAnnotationsParser.In get() {
    // The provider is asked on each call. No instance is kept in this factory.
    return provideParserIn$advancedannotations_release(module, parserProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideParserIn$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsParserImpl> parserProvider) {
    return new AdvancedAnnotationsModule_ProvideParserIn$advancedannotations_releaseFactory(module, parserProvider);
  }

  public static AdvancedAnnotationsParser.In provideParserIn$advancedannotations_release(
      AdvancedAnnotationsModule module, AdvancedAnnotationsParserImpl parser) {
    // Fails with a NullPointerException if the module returns null for this binding.
    return Preconditions.checkNotNullFromProvides(module.provideParserIn$advancedannotations_release(parser));
  }
}

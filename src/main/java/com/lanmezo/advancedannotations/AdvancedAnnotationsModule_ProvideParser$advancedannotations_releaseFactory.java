/*
 * Supplies the AdvancedAnnotationsParser binding by passing an AdvancedAnnotationsParserImpl to
 * the module's provideParser method. get() fetches the implementation and routes it through the
 * static method, which can also be called directly by code that already holds a parser instance.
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
public final class AdvancedAnnotationsModule_ProvideParser$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsParser> {
  private final AdvancedAnnotationsModule module;

  private final Provider<AdvancedAnnotationsParserImpl> parserProvider;

  public AdvancedAnnotationsModule_ProvideParser$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsParserImpl> parserProvider) {
    this.module = module;
    this.parserProvider = parserProvider;
  }

  @Override
  public AdvancedAnnotationsParser get() {
    // The parser provider is queried on every call. The In and Out factories draw from the same
    // kind of provider, so they all see one object only if that provider returns a shared
    // instance.
    return provideParser$advancedannotations_release(module, parserProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideParser$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsParserImpl> parserProvider) {
    return new AdvancedAnnotationsModule_ProvideParser$advancedannotations_releaseFactory(module, parserProvider);
  }

  public static AdvancedAnnotationsParser provideParser$advancedannotations_release(
      AdvancedAnnotationsModule module, AdvancedAnnotationsParserImpl parser) {
    // A null from the module method fails here with a NullPointerException instead of reaching the
    // injection site.
    return Preconditions.checkNotNullFromProvides(module.provideParser$advancedannotations_release(parser));
  }
}

/*
 * Sets the fragment's view-model factory field. The constructor or create only stores the
 * provider, and injectMembers pulls one factory from it on each call and hands it to the static
 * injectFactory. A component can also call injectFactory directly with a factory it built itself,
 * as the component in the di package does.
 */
package com.lanmezo.ocrcapture;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class OcrCaptureFragment_MembersInjector implements MembersInjector<OcrCaptureFragment> {
  private final Provider<OcrCaptureViewModel.Factory> factoryProvider;

  public OcrCaptureFragment_MembersInjector(Provider<OcrCaptureViewModel.Factory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<OcrCaptureFragment> create(
      Provider<OcrCaptureViewModel.Factory> factoryProvider) {
    return new OcrCaptureFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(OcrCaptureFragment instance) {
    injectFactory(instance, factoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.ocrcapture.OcrCaptureFragment.factory")
  @SuppressWarnings("KotlinInternal")
  public static void injectFactory(OcrCaptureFragment instance, OcrCaptureViewModel.Factory factory) {
    // This is a plain field write with no null check, so a null factory is stored as is.
    instance.factory = factory;
  }
}

/*
 * Dagger members injector that fills the viewModelFactory field of MediaCaptureFragment.
 * injectMembers pulls a factory from its provider and delegates to the static
 * injectViewModelFactory, which the component also calls directly with its own factory instance.
 */
package com.lanmezo.mediacapture.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class MediaCaptureFragment_MembersInjector implements MembersInjector<MediaCaptureFragment> {
  private final Provider<MediaCaptureViewModel.Factory> viewModelFactoryProvider;

  public MediaCaptureFragment_MembersInjector(
      Provider<MediaCaptureViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<MediaCaptureFragment> create(
      Provider<MediaCaptureViewModel.Factory> viewModelFactoryProvider) {
    return new MediaCaptureFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MediaCaptureFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.mediacapture.presenter.MediaCaptureFragment.viewModelFactory")
  public static void injectViewModelFactory(MediaCaptureFragment instance,
      MediaCaptureViewModel.Factory viewModelFactory) {
    // Plain field assignment, so viewModelFactory must not be private. A second injection
    // overwrites the earlier factory.
    instance.viewModelFactory = viewModelFactory;
  }
}

/*
 * Sets the wrapper view's annotations field from a Dagger provider. The constructor and create
 * only hold the provider. Each injectMembers call asks it for a value and writes that into the
 * given view through the static setter, which other code can also call with a value of its own.
 */
package com.lanmezo.universal.internal.view;

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MyVideoProducerWrapper_MembersInjector implements MembersInjector<MyVideoProducerWrapper> {
  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  public MyVideoProducerWrapper_MembersInjector(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider) {
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
  }

  public static MembersInjector<MyVideoProducerWrapper> create(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider) {
    return new MyVideoProducerWrapper_MembersInjector(advancedAnnotationsWrapperProvider);
  }

  @Override
  public void injectMembers(MyVideoProducerWrapper instance) {
    // Calls get on every injection, so the view receives whatever the provider's scope hands out
    // at that moment.
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoProducerWrapper.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(MyVideoProducerWrapper instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }
}

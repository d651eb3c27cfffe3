/*
 * Dagger factory that builds an AdvancedAnnotationsAPI from CallComponent.Module and eight
 * providers. The providers are a Context, a main Scheduler, a NetworkConnector and five
 * AdvancedAnnotationsAPI nested types: initial sender color, sender id getter, message sender,
 * state handler and settings URL. On each get() the factory resolves all eight and forwards them
 * to the static advancedAnnotationsApi, which delegates to the module and rejects a null result.
 * The factory keeps no built instance, so whether callers share one API depends on how the
 * component wraps this factory.
 */
package com.lanmezo.universal;

import android.content.Context;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.libraries.network.NetworkConnector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

@DaggerGenerated
public final class CallComponent_Module_AdvancedAnnotationsApiFactory implements Factory<AdvancedAnnotationsAPI> {
  private final CallComponent.Module module;

  private final Provider<Context> contextProvider;

  /**
   * The Scheduler comes from whatever binding supplies it. This factory does not choose its
   * thread.
   */
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<NetworkConnector> networkConnectorProvider;

  private final Provider<AdvancedAnnotationsAPI.InitialSenderColor> senderColorProvider;

  private final Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider;

  /**
   * The field is named newAnnotationSender although its type is MessageSender. The static method's
   * parameter uses the same name.
   */
  private final Provider<AdvancedAnnotationsAPI.MessageSender> newAnnotationSenderProvider;

  private final Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider;

  private final Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> settingsUrlProvider;

  /**
   * The constructor only stores the module and the eight providers. Nothing is resolved until
   * get().
   */
  public CallComponent_Module_AdvancedAnnotationsApiFactory(CallComponent.Module module,
      Provider<Context> contextProvider, Provider<Scheduler> mainSchedulerProvider,
      Provider<NetworkConnector> networkConnectorProvider,
      Provider<AdvancedAnnotationsAPI.InitialSenderColor> senderColorProvider,
      Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider,
      Provider<AdvancedAnnotationsAPI.MessageSender> newAnnotationSenderProvider,
      Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider,
      Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> settingsUrlProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.networkConnectorProvider = networkConnectorProvider;
    this.senderColorProvider = senderColorProvider;
    this.senderIdGetterProvider = senderIdGetterProvider;
    this.newAnnotationSenderProvider = newAnnotationSenderProvider;
    this.stateHandlerProvider = stateHandlerProvider;
    this.settingsUrlProvider = settingsUrlProvider;
  }

  @Override
  public AdvancedAnnotationsAPI get() {
    // The argument order here must match the parameter order of advancedAnnotationsApi. All eight
    // providers are resolved on every call, left to right, so a provider that throws stops the
    // ones after it from being called.
    return advancedAnnotationsApi(module, contextProvider.get(), mainSchedulerProvider.get(), networkConnectorProvider.get(), senderColorProvider.get(), senderIdGetterProvider.get(), newAnnotationSenderProvider.get(), stateHandlerProvider.get(), settingsUrlProvider.get());
  }

  /**
   * Takes the same arguments in the same order as the constructor and returns a new factory.
   */
  public static CallComponent_Module_AdvancedAnnotationsApiFactory create(
      CallComponent.Module module, Provider<Context> contextProvider,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<NetworkConnector> networkConnectorProvider,
      Provider<AdvancedAnnotationsAPI.InitialSenderColor> senderColorProvider,
      Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider,
      Provider<AdvancedAnnotationsAPI.MessageSender> newAnnotationSenderProvider,
      Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider,
      Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> settingsUrlProvider) {
    return new CallComponent_Module_AdvancedAnnotationsApiFactory(module, contextProvider, mainSchedulerProvider, networkConnectorProvider, senderColorProvider, senderIdGetterProvider, newAnnotationSenderProvider, stateHandlerProvider, settingsUrlProvider);
  }

  /**
   * The static form takes already-resolved values. The module receives every argument except the
   * module itself, in the same order as they are declared here.
   */
  public static AdvancedAnnotationsAPI advancedAnnotationsApi(CallComponent.Module instance,
      Context context, Scheduler mainScheduler, NetworkConnector networkConnector,
      AdvancedAnnotationsAPI.InitialSenderColor initialSenderColor,
      AdvancedAnnotationsAPI.SenderIdGetter senderIdGetter,
      AdvancedAnnotationsAPI.MessageSender newAnnotationSender,
      AdvancedAnnotationsAPI.StateHandler stateHandler,
      AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl settingsUrl) {
    // checkNotNullFromProvides throws if the module's advancedAnnotationsApi returns null, so a
    // null API does not reach the graph.
    return Preconditions.checkNotNullFromProvides(instance.advancedAnnotationsApi(context, mainScheduler, networkConnector, initialSenderColor, senderIdGetter, newAnnotationSender, stateHandler, settingsUrl));
  }
}

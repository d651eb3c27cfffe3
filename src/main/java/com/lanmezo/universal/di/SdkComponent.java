/*
 * Declares the Dagger root graph of the SDK. It joins SdkModule and HttpClientModule with the
 * bindings that the LanmeZo and capabilities components expose. Being @Singleton, it builds its
 * singleton-scoped provisions once per component instance. It exposes the application context and
 * network connector to dependants and hands out builders for the call and reference subcomponents.
 */
package com.lanmezo.universal.di;

import android.content.Context;

import com.lanmezo.capabilities.di.CapabilitiesComponent;
import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.libraries.network.NetworkConnector;
import com.lanmezo.universal.CallComponent;
import com.lanmezo.universal.ReferenceComponent;
import com.lanmezo.universal.ar.UniversalAr;
import com.lanmezo.universal.internal.ui.ScreenCastOverlay;
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView;
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep;
import com.lanmezo.universal.scenario.steps.FetchReferenceStep;

import javax.inject.Singleton;

import dagger.Component;
import io.reactivex.rxjava3.core.Scheduler;

/**
 * The SDK's root component; DaggerSdkComponent implements it.
 */
@Singleton
@Component(modules = {SdkModule.class, HttpClientModule.class}, dependencies = {LanmeZoComponent.class, CapabilitiesComponent.class})
public interface SdkComponent {
    CallComponent.Builder callComponent();

    ReferenceComponent.Builder referenceComponent();

    Context getApplicationContext();

    Scheduler getIoScheduler();

    Scheduler getMainScheduler();

    NetworkConnector getNetworkConnector();

    // Members-injection methods fill the @Inject fields of objects created outside Dagger, so each
    // object must be passed here before it uses those fields.
    void inject(UniversalAr ar);

    void inject(ScreenCastOverlay screenCastOverlay);

    void inject(MyScreenshareConsumerView myScreenshareConsumerView);

    void inject(FetchReferenceStep fetchReferenceStep);

    void inject(AgentUsecaseStep agentUsecaseStep);
}

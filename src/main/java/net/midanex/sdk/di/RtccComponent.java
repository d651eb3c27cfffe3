package net.midanex.sdk.di;

import com.lanmezo.analytics.di.AnalyticsModule;

import dagger.Component;

import net.midanex.sdk.Rtcc;

/**
 * Injects the engine's members (its failure-analytics repository).
 */
@Component(modules = AnalyticsModule.class)
public interface RtccComponent {
    void inject(Rtcc rtcc);
}

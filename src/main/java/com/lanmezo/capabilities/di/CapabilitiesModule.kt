/*
 * Tells Dagger how to build the capabilities graph: RtccDatasourceImpl is bound as the
 * RtccDatasource, and that datasource goes, with an instant-app check on the context, into one
 * CapabilitiesRepositoryImpl per CapabilitiesScope.
 */
package com.lanmezo.capabilities.di

import android.content.Context
import com.lanmezo.capabilities.CapabilitiesRepository
import com.lanmezo.capabilities.CapabilitiesRepositoryImpl
import com.lanmezo.capabilities.datasource.rtcc.RtccDatasource
import com.lanmezo.capabilities.datasource.rtcc.RtccDatasourceImpl
import com.lanmezo.pratik.InstantAppWrapper
import dagger.Binds
import dagger.Module
import dagger.Provides

/**
 * Module to provide Capabilities dependencies
 */

@Module
internal abstract class CapabilitiesModule {

    /**
     * Binds creates no object of its own, so any request for RtccDatasource gets whatever Dagger
     * builds for RtccDatasourceImpl.
     */
    @Binds
    internal abstract fun provideRtccDatasource(
        rtccDatasourceImpl: RtccDatasourceImpl
    ): RtccDatasource

    companion object {
        @CapabilitiesScope
        @Provides
        @JvmName("provideCapabilitiesRepositories\$capabilities_release")
        internal fun provideCapabilitiesRepositories(
            context: Context, rtccDatasource: RtccDatasource
        ): CapabilitiesRepository {
            // isInstantApp is read once, when the scoped repository is built, and stays fixed for
            // that instance.
            return CapabilitiesRepositoryImpl(
                isInstantApp = InstantAppWrapper.isInstantApp(context = context),
                rtccDatasource = rtccDatasource
            )
        }
    }
}

/*
 * Supplies SdkComponent's own bindings from the one context given to the constructor: the
 * application context, Rx schedulers, one shared NetworkConnector and an SDK injector.
 */
package com.lanmezo.universal.di

import android.content.Context
import com.lanmezo.libraries.network.NetworkConnector
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Singleton

/**
 * The SDK's application-wide bindings: context, Rx schedulers, network connector and the injector.
 */
@Module
class SdkModule(private val context: Context) {

    @Provides
    @Singleton
    internal fun provideApplicationContext(): Context = context.applicationContext

    @Provides
    @Singleton
    internal fun provideRxJava2ExecutionScheduler(): Scheduler = Schedulers.io()

    @Provides
    @Singleton
    internal fun provideRxJava2PostExecutionScheduler(): Scheduler = AndroidSchedulers.mainThread()

    @Provides
    @Singleton
    fun provideNetworkConnector(): NetworkConnector = NetworkConnector()

    /**
     * Unscoped, so each request calls create again, with the component itself taken from the
     * graph.
     */
    @Provides
    internal fun provideSDKInjector(sdkComponent: SdkComponent): SDKInjectorI = SDKInjectorI.create(sdkComponent)
}

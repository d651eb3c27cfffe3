/*
 * Binds the Application as the graph's Context, so the modules that need a Context receive the
 * app-wide one.
 */
package com.lanmezo.core.di

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides

@Module
class CoreModule {

    @Provides
    fun provideContext(application: Application): Context = application
}

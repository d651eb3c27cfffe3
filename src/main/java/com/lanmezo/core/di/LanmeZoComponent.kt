package com.lanmezo.core.di

import android.app.Application
import android.content.Context
import dagger.BindsInstance
import dagger.Component

/** The application-wide graph the feature components depend on: it gives them the Context. */
@Component(modules = [CoreModule::class])
interface LanmeZoComponent {

    fun context(): Context

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance application: Application): LanmeZoComponent
    }
}

/*
 * Sets up the library for the process by calling initLogger, building the Dagger component from
 * the Application and creating the global Manager around a new Orchestrator. Reading
 * lanmeZoComponent or manager before initLanmezo has run throws.
 */
package com.lanmezo.core

import android.app.Application
import com.lanmezo.core.di.DaggerLanmeZoComponent
import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.core.experiences.Manager
import com.lanmezo.core.experiences.Orchestrator
import kotlin.jvm.JvmOverloads

private lateinit var _lanmeZoComponent: LanmeZoComponent

/**
 * Throws UninitializedPropertyAccessException if read before initLanmezo has run.
 */
internal val lanmeZoComponent: LanmeZoComponent
    get() = _lanmeZoComponent

/**
 * A second call replaces both the component and the manager.
 */
@JvmOverloads
fun initLanmezo(
    application: Application,
) {
    initLogger()
    _lanmeZoComponent = DaggerLanmeZoComponent.factory().create(application)
    manager = Manager(Orchestrator())
}

lateinit var manager: Manager

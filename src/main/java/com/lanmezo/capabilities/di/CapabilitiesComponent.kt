/*
 * A Dagger component in CapabilitiesScope that builds the capabilities repository from
 * CapabilitiesModule, on top of the bindings LanmeZoComponent exposes.
 */
package com.lanmezo.capabilities.di

import com.lanmezo.capabilities.CapabilitiesRepository
import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.core.lanmeZoComponent

import dagger.Component

/**
 * Bindings marked with this scope are kept once per component instance.
 */
@CapabilitiesScope
@Component(dependencies = [LanmeZoComponent::class], modules = [CapabilitiesModule::class])
interface CapabilitiesComponent {

    fun getCapabilitiesRepository(): CapabilitiesRepository
}

/** A new component, so a new repository, on the application's component. */
fun newCapabilitiesModuleComponent(): CapabilitiesComponent =
    DaggerCapabilitiesComponent.builder().lanmeZoComponent(lanmeZoComponent).build()

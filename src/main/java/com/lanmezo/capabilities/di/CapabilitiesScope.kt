/*
 * A Dagger scope that keeps a binding once per CapabilitiesComponent.
 */
package com.lanmezo.capabilities.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class CapabilitiesScope

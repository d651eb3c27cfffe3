/*
 * Scope annotation: within one component, a binding marked with it is created only once.
 */
package com.lanmezo.digitalflow.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class DigitalFlowLibScope

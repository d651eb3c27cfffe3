/*
 * Dagger graph that fills PushNotificationService's injected fields from LanmeZoComponent's
 * provisions plus PushNotificationModule.
 */
package com.lanmezo.pushnotification.di

import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.pushnotification.service.PushNotificationService
import dagger.Component

@Component(dependencies = [LanmeZoComponent::class], modules = [PushNotificationModule::class])
interface PushNotificationComponent {
    fun inject(service: PushNotificationService)
}

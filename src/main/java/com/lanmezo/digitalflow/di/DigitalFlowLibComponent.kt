/*
 * Declares the Dagger graph that injects the digital flow fragment, under the digital flow lib
 * scope; it takes bindings from the core, media and file upload components and adds its own module
 * plus system info, GPS location, device storage and push notification modules.
 */
package com.lanmezo.digitalflow.di

import com.lanmezo.com.devicestorage.di.DeviceStorageModule
import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.digitalflow.ui.DigitalFlowFragment
import com.lanmezo.fileupload.di.FileUploadComponent
import com.lanmezo.gpslocation.di.GpsLocationModule
import com.lanmezo.pratik.repositories.media.di.MediaComponent
import com.lanmezo.pushnotification.di.PushNotificationModule
import com.lanmezo.systeminfo.lib.di.SystemInfoRepositoryModule
import dagger.Component

@DigitalFlowLibScope
@Component(
    dependencies = [
        LanmeZoComponent::class,
        MediaComponent::class,
        FileUploadComponent::class
    ],
    modules = [DigitalFlowLibModule::class, SystemInfoRepositoryModule::class, GpsLocationModule::class, DeviceStorageModule::class, PushNotificationModule::class]
)
interface DigitalFlowLibComponent {

    fun inject(digitalFlowFragment: DigitalFlowFragment)
}

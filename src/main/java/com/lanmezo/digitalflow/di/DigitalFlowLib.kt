/*
 * Supplies the digital flow Dagger component through a weak reference, so the graph can be
 * collected once nothing holds it; each inject call reuses the live instance or builds a new one
 * from the core, media and file upload components.
 */
@file:JvmName("DigitalFlowLibComponentKt")

package com.lanmezo.digitalflow.di

import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.digitalflow.ui.DigitalFlowFragment
import com.lanmezo.fileupload.di.getFileUploadComponent
import com.lanmezo.pratik.repositories.media.di.mediaComponent
import java.lang.ref.WeakReference

private var digitalFlowLibComponentReference: WeakReference<DigitalFlowLibComponent?> =
    WeakReference(null)

private val digitalFlowLibComponent: DigitalFlowLibComponent
    get() {
        // Read once into a local so the referent cannot be cleared between the null check and the
        // return.
        var instance = digitalFlowLibComponentReference.get()
        if (instance == null) {
            instance = newSdfComponentInstance()
            digitalFlowLibComponentReference = WeakReference(instance)
        }
        return instance
    }

fun inject(fragment: DigitalFlowFragment) {
    digitalFlowLibComponent.inject(fragment)
}

private fun newSdfComponentInstance(): DigitalFlowLibComponent {
    return DaggerDigitalFlowLibComponent.builder()
        .lanmeZoComponent(lanmeZoComponent)
        .mediaComponent(mediaComponent)
        .fileUploadComponent(getFileUploadComponent())
        .build()
}

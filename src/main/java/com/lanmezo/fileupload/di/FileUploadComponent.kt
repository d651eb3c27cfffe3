/*
 * Builds the Dagger graph that supplies the file-upload repository, seeded from the app-wide
 * component. It keeps the graph behind a weak reference, so callers share one instance while
 * anything still holds it.
 */
package com.lanmezo.fileupload.di

import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.fileupload.FileUploadRepository
import dagger.Component
import java.lang.ref.WeakReference

@Component(dependencies = [LanmeZoComponent::class], modules = [RepositoryModule::class])
@FileUploadResultScope
interface FileUploadComponent {

    fun fileUploadRepository(): FileUploadRepository
}

/**
 * Starts empty, so the first call builds a fresh component.
 */
private var fileUploadComponentReference: WeakReference<FileUploadComponent> = WeakReference(null)

fun getFileUploadComponent(): FileUploadComponent =
    fileUploadComponentReference.get() ?: newFileUploadComponentInstance()
        .also { fileUploadComponentReference = WeakReference(it) }

private fun newFileUploadComponentInstance(): FileUploadComponent =
    DaggerFileUploadComponent.builder()
        .lanmeZoComponent(lanmeZoComponent)
        .build()

/*
 * Wires the media capture screen as a Dagger component. It takes outside bindings from two parent
 * components and its repository bindings from RepositoryModule.
 */
package com.lanmezo.mediacapture.di

import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment
import com.lanmezo.mediacapture.repo.di.RepositoryModule
import com.lanmezo.pratik.repositories.media.di.MediaComponent
import com.lanmezo.pratik.repositories.media.di.mediaComponent
import dagger.Component

@Component(dependencies = [LanmeZoComponent::class, MediaComponent::class], modules = [RepositoryModule::class])
interface MediaCaptureComponent {
    fun inject(mediaCaptureFragment: MediaCaptureFragment)
}

/**
 * Builds a new component on each call and fills this fragment's injected fields, so it must run
 * before those fields are read.
 */
internal fun MediaCaptureFragment.inject() {
    DaggerMediaCaptureComponent.builder()
        .lanmeZoComponent(lanmeZoComponent)
        .mediaComponent(mediaComponent)
        .build()
        .inject(this)
}

/*
 * Holds one MediaRepositoryImpl for the process, built from the core component's context on the
 * first read of mediaComponent.
 */
package com.lanmezo.pratik.repositories.media.di

import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.pratik.repositories.media.MediaRepository
import com.lanmezo.pratik.repositories.media.MediaRepositoryImpl

/** Gives the feature components the app's [MediaRepository]. */
interface MediaComponent {
    fun mediaRepository(): MediaRepository
}

/**
 * lazy builds it once, synchronized, and every later mediaRepository() returns that same instance.
 */
val mediaComponent: MediaComponent by lazy {
    val repository = MediaRepositoryImpl(lanmeZoComponent.context())
    object : MediaComponent {
        override fun mediaRepository() = repository
    }
}

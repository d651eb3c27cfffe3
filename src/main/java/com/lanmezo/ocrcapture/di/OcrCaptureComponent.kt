/*
 * Dagger component for the OCR screen, using bindings from the app-wide component plus the OCR
 * repository module.
 */
package com.lanmezo.ocrcapture.di

import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.ocrcapture.OcrCaptureFragment
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule
import dagger.Component

@Component(dependencies = [LanmeZoComponent::class], modules = [OcrCaptureRepositoryModule::class])
internal interface OcrCaptureComponent {
    fun inject(ocrCaptureFragment: OcrCaptureFragment)
}

/**
 * Builds a fresh component on every call and injects this fragment's fields.
 */
internal fun OcrCaptureFragment.inject() {
    DaggerOcrCaptureComponent.builder().lanmeZoComponent(lanmeZoComponent).build().inject(this)
}

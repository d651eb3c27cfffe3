/*
 * Injects the scanner fragment from a graph that takes the Context from the app-wide component and
 * the repository from CodeScannerModule.
 */
package com.lanmezo.codescanner.presenter.di

import com.lanmezo.codescanner.lib.repository.di.CodeScannerModule
import com.lanmezo.codescanner.presenter.CodeScannerFragment
import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.core.lanmeZoComponent
import dagger.Component

@Component(dependencies = [LanmeZoComponent::class], modules = [CodeScannerModule::class])
interface CodeScannerComponent {
    fun inject(codeScannerFragment: CodeScannerFragment)
}

internal fun CodeScannerFragment.inject() {
    // Builds a fresh component on every call, so injecting again gives new repository instances.
    DaggerCodeScannerComponent.builder().lanmeZoComponent(lanmeZoComponent).build().inject(this)
}

/*
 * Supplies the code scanner's repository from the given Context. It uses the main coroutine
 * dispatcher, the main-thread executor, the pending camera provider, a preview, the back camera
 * and an unbuilt analysis builder.
 */
package com.lanmezo.codescanner.lib.repository.di

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.lanmezo.codescanner.lib.repository.CodeScannerRepository
import com.lanmezo.codescanner.lib.repository.CodeScannerRepositoryImpl
import dagger.Module
import dagger.Provides
import kotlinx.coroutines.Dispatchers

@Module
class CodeScannerModule {

    /**
     * This method has no scope annotation, so every injection builds a new repository with new
     * camera pieces.
     */
    @Provides
    fun provideCodeResultRepository(context: Context): CodeScannerRepository =
        CodeScannerRepositoryImpl(
            Dispatchers.Main,
            ContextCompat.getMainExecutor(context),
            ProcessCameraProvider.getInstance(context),
            Preview.Builder().build(),
            CameraSelector.DEFAULT_BACK_CAMERA,
            ImageAnalysis.Builder()
        )
}

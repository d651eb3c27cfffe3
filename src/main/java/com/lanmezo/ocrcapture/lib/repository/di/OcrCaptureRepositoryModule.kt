/*
 * Supplies the OCR repository's camera and analysis parts: the main-thread executor, the camera
 * provider future, the back camera, a preview, a frame source and an ML Kit text recognizer. The
 * bindings live in the companion object, so Dagger calls them without a module instance. None is
 * scoped, so each request creates new objects.
 */
package com.lanmezo.ocrcapture.lib.repository.di

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.text.TextRecognition
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisDataSource
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.mlkit.MlkitImageAnalysisDataSourceImpl
import com.lanmezo.ocrcapture.lib.repository.datasource.image.ImageDataSource
import com.lanmezo.ocrcapture.lib.repository.datasource.image.ImageDataSourceImpl
import dagger.Module
import dagger.Provides
import java.util.concurrent.Executor

@Module
internal class OcrCaptureRepositoryModule {

    companion object {
        @Provides
        @JvmName("provideExecutor\$repository_release")
        internal fun provideExecutor(context: Context): Executor = ContextCompat.getMainExecutor(context)

        @Provides
        @JvmName("provideProcessCameraProvider\$repository_release")
        internal fun provideProcessCameraProvider(context: Context): ListenableFuture<ProcessCameraProvider> =
            ProcessCameraProvider.getInstance(context)

        @Provides
        @JvmName("provideCameraSelector\$repository_release")
        internal fun provideCameraSelector(): CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

        @Provides
        @JvmName("providePreview\$repository_release")
        internal fun providePreview(): Preview = Preview.Builder().build()

        @Provides
        @JvmName("provideImageDataSource\$repository_release")
        internal fun provideImageDataSource(context: Context): ImageDataSource =
            ImageDataSourceImpl(ContextCompat.getMainExecutor(context), ImageAnalysis.Builder().build())

        @Provides
        @JvmName("provideImageAnalysisDataSource\$repository_release")
        internal fun provideImageAnalysisDataSource(): ImageAnalysisDataSource =
            MlkitImageAnalysisDataSourceImpl(TextRecognition.getClient())
    }
}

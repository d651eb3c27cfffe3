package com.lanmezo.ocrcapture.lib.repository.datasource.image

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import java.util.concurrent.Executor
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal interface ImageDataSource {
    val imageAnalysis: ImageAnalysis

    /**
     * The camera frames, as long as it is collected.
     */
    fun start(): Flow<ImageProxy>
}

internal class ImageDataSourceImpl(
    private val executor: Executor,
    override val imageAnalysis: ImageAnalysis,
) : ImageDataSource {

    override fun start(): Flow<ImageProxy> = callbackFlow {
        // A frame the closed flow cannot take is closed here, so the camera can hand out the next one.
        imageAnalysis.setAnalyzer(executor) { imageProxy -> trySend(imageProxy).onFailure { imageProxy.close() } }
        awaitClose { imageAnalysis.clearAnalyzer() }
    }
}

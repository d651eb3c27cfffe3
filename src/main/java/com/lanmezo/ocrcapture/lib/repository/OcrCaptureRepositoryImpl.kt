/*
 * Connects CameraX to text analysis. startCamera suspends until the camera provider future
 * completes on the injected executor, then stores the provider. startOcrAnalysis streams frames
 * from imageDataSource, passes each one with the focus percentages to imageAnalysisDataSource, and
 * emits the mapped result. stopCamera shuts the stored provider down. Callers must finish
 * startCamera before reading cameraProvider.
 */
package com.lanmezo.ocrcapture.lib.repository

import android.annotation.SuppressLint
import android.util.Log

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider

import com.google.common.util.concurrent.ListenableFuture
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisDataSource
import com.lanmezo.ocrcapture.lib.repository.datasource.image.ImageDataSource
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepo
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepoError
import com.lanmezo.pratik.ProgressResult
import com.lanmezo.pratik.logs.Logger

import java.util.concurrent.Executor

import javax.inject.Inject

import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.collect

import timber.log.Timber

internal class OcrCaptureRepositoryImpl @Inject constructor(
    private val executor: Executor,
    private val processCameraProviderListenableFuture: ListenableFuture<ProcessCameraProvider>,
    override val cameraSelector: CameraSelector,
    override val preview: Preview,
    private val imageDataSource: ImageDataSource,
    private val imageAnalysisDataSource: ImageAnalysisDataSource,
) : OcrCaptureRepository {
    /**
     * Read through cameraProvider. Accessing it before startCamera has returned throws because
     * this is still uninitialised; stopCamera then has no camera to stop.
     */
    private lateinit var _cameraProvider: ProcessCameraProvider
    override val cameraProvider: ProcessCameraProvider
        get() = _cameraProvider

    override val imageAnalysis: ImageAnalysis = imageDataSource.imageAnalysis

    init {
        try {
            // A logging failure goes to android Log under Logger.tag, so logging can never make
            // construction throw.
            Timber.d(null as Throwable?, "OcrCaptureRepositoryImpl init", null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: OcrCaptureRepositoryImpl init", e)
        }
    }

    override suspend fun startCamera() {
        // runCatching hands a failed future's exception to the continuation, so startCamera
        // rethrows it and _cameraProvider stays unset.
        _cameraProvider = suspendCoroutine { continuation ->
            processCameraProviderListenableFuture.addListener(
                { continuation.resumeWith(runCatching { processCameraProviderListenableFuture.get() }) },
                executor
            )
        }
    }

    @ExperimentalCoroutinesApi
    override fun startOcrAnalysis(focusWidthPercent: Float, focusHeightPercent: Float): Flow<ProgressResult<OcrCaptureRepo, Unit, OcrCaptureRepoError>> =
        callbackFlow {
            // Frames are analysed one at a time, in the order they arrive. cancellable stops
            // collection between frames once the downstream collector is cancelled.
            imageDataSource.start().cancellable().collect { imageProxy ->
                val result = imageAnalysisDataSource.analyse(
                    imageProxy = imageProxy,
                    focusWidthPercent = focusWidthPercent,
                    focusHeightPercent = focusHeightPercent
                )
                // trySend never suspends. If the callbackFlow buffer is full, the result is
                // dropped instead of holding up the frame stream.
                trySend(result.toOcrCaptureResult())
                // The frame is closed only after analyse returns, because analysis reads from this
                // proxy. Closing lets the source deliver the next frame.
                imageProxy.close()
            }
            // This is reached only if the frame flow completes. It keeps the channel open until
            // the collector cancels.
            awaitClose { }
        }

    @SuppressLint("RestrictedApi")
    override fun stopCamera() {
        // The guard stops an UninitializedPropertyAccessException when stop runs before
        // startCamera has succeeded.
        if (::_cameraProvider.isInitialized) _cameraProvider.shutdown()
    }
}

/*
 * Implements the scanner by waiting on the camera provider future, then building an ImageAnalysis
 * whose analyzer hands each frame to an ML Kit scanner set for all barcode formats. startCamera
 * must finish before cameraProvider or imageAnalysis is read, since both are lateinit and set only
 * there. Results pass through filterBarcodes before they reach the caller's callback. The scale
 * factors sent with each result map frame size to the requested size.
 */
package com.lanmezo.codescanner.lib.repository

import android.annotation.SuppressLint
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.coroutines.suspendCoroutine
import kotlin.text.Regex
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class CodeScannerRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val executor: Executor,
    private val listenableFuture: ListenableFuture<ProcessCameraProvider>,
    override val preview: Preview,
    override val cameraSelector: CameraSelector,
    private val imageAnalysisBuilder: ImageAnalysis.Builder
) :
    CodeScannerRepository {

    private lateinit var _cameraProvider: ProcessCameraProvider
    override val cameraProvider: ProcessCameraProvider
        get() = _cameraProvider

    private lateinit var _imageAnalysis: ImageAnalysis
    override val imageAnalysis: ImageAnalysis
        get() = _imageAnalysis

    override suspend fun startCamera(
        width: Int,
        height: Int,
        regex: Regex?,
        callback: (barcodes: List<Barcode>, scaleX: Float, scaleY: Float) -> Unit
    ) {
        // Both fields are set on the given dispatcher, so the wait for the provider and the
        // analysis build run there rather than in the caller's context.
        withContext(dispatcher) {
            _cameraProvider = initCameraProvider()
            _imageAnalysis = initImageAnalysis(
                width, height, callBack = { barcodes, scaleX, scaleY ->
                    callback(filterBarcodes(barcodes, regex), scaleX, scaleY)
                }
            )
        }
    }

    /**
     * Bridges the future to a coroutine. The listener runs on executor once the future is done,
     * and runCatching turns a failing get() into resuming with that exception.
     */
    private suspend fun initCameraProvider(): ProcessCameraProvider =
        suspendCoroutine { continuation ->
            listenableFuture.addListener({ continuation.resumeWith(runCatching { listenableFuture.get() }) }, executor)
        }

    private fun initImageAnalysis(
        widthDefault: Int,
        heightDefault: Int,
        callBack: (barcodes: List<Barcode>, scaleX: Float, scaleY: Float) -> Unit
    ) = imageAnalysisBuilder
        .setTargetResolution(
            Size(
                widthDefault,
                heightDefault
            )
        )
        .build().also { imageAnalysis ->
            val options = BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
                .build()
            val barcodeScanner = BarcodeScanning.getClient(options)
            // A new single-thread executor is made on each call, so frames from this analysis are
            // handled one at a time.
            imageAnalysis.setAnalyzer(Executors.newSingleThreadExecutor()) { imageProxy ->
                processImageProxy(
                    scaleX = widthDefault.toFloat() / imageProxy.height,
                    scaleY = heightDefault.toFloat() / imageProxy.width,
                    barcodeScanner = barcodeScanner,
                    imageProxy = imageProxy,
                    callBack = callBack
                )
            }
        }

    @SuppressLint("UnsafeOptInUsageError")
    private fun processImageProxy(
        scaleX: Float,
        scaleY: Float,
        barcodeScanner: BarcodeScanner,
        imageProxy: ImageProxy,
        callBack: (barcodes: List<Barcode>, scaleX: Float, scaleY: Float) -> Unit
    ) {
        // A frame with no media image is closed at once, so the analyzer is not kept waiting on
        // it.
        imageProxy.image?.let { image ->
            val inputImage =
                InputImage.fromMediaImage(
                    image,
                    imageProxy.imageInfo
                        .rotationDegrees
                )
            // Closing happens on completion, not only on success, so a failed scan still frees the
            // frame. The callback is not called on failure.
            barcodeScanner.process(inputImage)
                .addOnSuccessListener { barcodes ->
                    callBack(
                        barcodes, scaleX, scaleY
                    )
                }
                .addOnCompleteListener {
                    // Release the frame so the analyzer can deliver the next one
                    imageProxy.image?.close()
                    imageProxy.close()
                }
        } ?: imageProxy.close()
    }

    /**
     * With a regex, a barcode with a null raw value is dropped. containsMatchIn needs a match
     * anywhere in the value, so "[0-9]+" keeps "AB12". A null regex returns the input list itself.
     */
    fun filterBarcodes(barcodes: List<Barcode>, regex: Regex?): List<Barcode> {
        return if (regex != null) {
            barcodes.filter { barcode -> barcode.rawValue?.let { regex.containsMatchIn(it) } == true }.toMutableList()
        } else
            barcodes
    }
}

/*
 * Drives the OCR capture screen. On creation it requests the camera permission through ocrEvent
 * and sets the state to Pending. Once permission is granted it starts the camera, publishes Ready
 * with a camera bundle and collects the analysis flow, storing and emitting each detected line.
 * Pressing send stops analysis and asks for confirmation of the last text. Confirming ends with a
 * result, and cancelling restarts analysis. Every ending goes through sendResult, which stops the
 * camera before emitting OnResult.
 */
package com.lanmezo.ocrcapture

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.lanmezo.ocrcapture.item.OcrCapture
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.pratik.ProgressResult
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.misc.doNothing
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import com.lanmezo.pratik.permission.areAllPermissionsGranted
import com.lanmezo.pratik.permission.deniedPermissions
import com.lanmezo.pratik.url.toUrlEncode
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import timber.log.Timber

internal class OcrCaptureViewModel(
    private val ocrCaptureUseCase: OcrCaptureUseCase
) : ViewModel() {
    /**
     * Set only after startCamera has returned. It decides whether setScreenConfiguration rebuilds
     * the camera and restarts analysis right away.
     */
    private var isCameraReady : Boolean = false
    private var previewWidth = 0
    private var previewHeight = 0;
    private var screenRotation = 0
    /**
     * Read when analysis starts, so values set before permission is granted are used by the first
     * analysis.
     */
    private var focusWidthPercent = 1.0f
    private var focusHeightPercent = 1.0f
    /**
     * The last non-null line detected. It starts empty, and onSendPressed sends whatever it holds.
     */
    private var detectedText : String = ""

    private val _ocrEvent: MutableLiveData<OcrEvent> = MutableLiveData()
    private var _ocrState: MutableLiveData<OcrState> = MutableLiveData()
    /**
     * Assigned only by startAnalysis. stopAnalysis reads it, so calling stopAnalysis before any
     * analysis has started throws on this lateinit property.
     */
    lateinit var analysisJob: Job

    /**
     * Values are set at construction, so the first observer of ocrEvent immediately receives the
     * camera permission request.
     */
    init {
        _ocrEvent.value = OcrEvent.OnPermissionsRequest(listOf(Permission.Camera))
        _ocrState.value = OcrState.Pending
    }

    val ocrEvent: LiveData<OcrEvent>
        get() = _ocrEvent

    val ocrState: LiveData<OcrState>
        get() = _ocrState

    /**
     * A null line is logged and ignored, so detectedText keeps the previous detection.
     */
    private fun onOcrAnalysisProgress(progressResult: ProgressResult.Progress<String?, Unit, OcrCaptureError>) {
        val text = progressResult.progress
        when(text) {
            null -> try {
                Timber.w(null as Throwable?, "Skipping null OCR-progressResult", null)
            } catch (e: Exception) {
                Log.w(Logger.tag, "Unable to log: Skipping null OCR-progressResult", e)
            }
            else -> {
                detectedText = text
                _ocrEvent.value = OcrEvent.OnTextDetected(text)
                return
            }
        }
    }

    private fun onOcrAnalysisError(progressResult: ProgressResult.Error<String?, Unit, OcrCaptureError>) {
        sendResult(Result.Error(progressResult.error))
    }

    /**
     * The camera is stopped before the result event, so the UI receives the result after capture
     * has ended.
     */
    private fun sendResult(result: Result<OcrCapture, OcrCaptureError>) {
        ocrCaptureUseCase.stopCamera()
        _ocrEvent.value = OcrEvent.OnResult(result)
    }

    private fun startAnalysis() {
        // The job lives in viewModelScope and ends when the view model is cleared. cancellable()
        // checks for cancellation between items, so stopAnalysis stops delivery at the next
        // emission.
        analysisJob = viewModelScope.launch {
            ocrCaptureUseCase.startAnalysis(
                focusWidthPercent,
                focusHeightPercent
            ).cancellable().collect {
                when(it) {
                    is ProgressResult.Progress -> onOcrAnalysisProgress(it)
                    is ProgressResult.Error -> onOcrAnalysisError(it)
                    is ProgressResult.Success -> doNothing()
                }
            }
        }
    }

    private fun stopAnalysis() {
        analysisJob.cancel()
    }

    private fun toReadyState() {
        _ocrState.value = OcrState.Ready(
            ocrCaptureUseCase.getCamera(
                previewWidth,
                previewHeight,
                screenRotation
            )
        )
    }

    /**
     * Cancels the current collection and starts a fresh one with the current focus percentages.
     */
    fun onOcrResultCanceled() {
        stopAnalysis()
        startAnalysis()
    }

    /**
     * The confirmed text is URL-encoded before it is turned into the capture result.
     */
    fun onOcrResultConfirmed(confirmedText: String) {
        val result = Result.Success<OcrCapture, OcrCaptureError>(
            confirmedText
                .toUrlEncode()
                .toOcrCaptureResult()
        )
        sendResult(result)
    }

    /**
     * If any permission is denied, the denied list is logged and the flow ends with
     * PermissionDenied. Otherwise the order matters: startCamera suspends until done, then the
     * ready flag, the Ready state and the analysis follow.
     */
    fun onRequestPermissionsResult(permissions: List<PermissionResult>) {
        when {
            !permissions.areAllPermissionsGranted() -> {
                val message = "permissions denied: ${permissions.deniedPermissions()}"
                try {
                    Timber.w(null as Throwable?, message, null)
                } catch (e: Exception) {
                    Log.w(Logger.tag, "Unable to log: $message", e)
                }
                sendResult(Result.Error(OcrCaptureError.PermissionDenied))
            }
            else -> viewModelScope.launch {
                ocrCaptureUseCase.startCamera()
                isCameraReady = true
                toReadyState()
                startAnalysis()
            }
        }
    }

    fun onSendPressed() {
        stopAnalysis()
        _ocrEvent.value = OcrEvent.OnTextConfirmation(detectedText)
    }

    fun onBackPressed() {
        sendResult(Result.Error(OcrCaptureError.BackPressed))
    }

    /**
     * Before the camera is ready these values are only stored. After that, a change such as a new
     * rotation cancels the analysis, publishes a new Ready state with a rebuilt viewport and
     * restarts analysis with the new focus.
     */
    fun setScreenConfiguration(previewWidth: Int, previewHeight: Int, screenRotation: Int, focusWidthPercent : Float, focusHeightPercent : Float) {
        this.previewWidth = previewWidth
        this.previewHeight = previewHeight
        this.screenRotation = screenRotation
        this.focusWidthPercent = focusWidthPercent
        this.focusHeightPercent = focusHeightPercent
        if(isCameraReady) {
            stopAnalysis()
            toReadyState()
            startAnalysis()
        }
    }

    /**
     * Every model it creates gets the same injected use case. The unchecked cast returns an
     * OcrCaptureViewModel whatever class is requested.
     */
    class Factory @Inject constructor(
        private val ocrCaptureUseCase: OcrCaptureUseCase
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            OcrCaptureViewModel(ocrCaptureUseCase) as T
    }
}

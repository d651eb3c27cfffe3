/*
 * Drives a camera barcode-scanning screen. On creation it emits a camera permission request event.
 * When the permission result satisfies areAllPermissionsGranted, it starts the camera through the
 * repository and publishes a Ready state holding the repository's camera components. Detected
 * barcodes and their scale factors arrive through a repository callback and are exposed as
 * barcodeState. Back presses, denied permissions and tapped barcodes each end the flow with an
 * OnResult event carrying an error or the scanned raw value.
 */
package com.lanmezo.codescanner.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.mlkit.vision.barcode.Barcode
import com.lanmezo.codescanner.lib.repository.CodeScannerRepository
import com.lanmezo.codescanner.presenter.items.CodeScannerError
import com.lanmezo.codescanner.presenter.items.CodeScannerParameters
import com.lanmezo.codescanner.presenter.items.ScannedCode
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import com.lanmezo.pratik.permission.areAllPermissionsGranted
import com.lanmezo.pratik.permission.deniedPermissions
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.coroutines.launch

internal class CodeScannerViewModel(
    private val codeScannerRepository: CodeScannerRepository,
    private val codeScannerParameters: CodeScannerParameters,
    private val width: Int,
    private val height: Int,
) : ViewModel() {

    private val _event = MutableLiveData<CodeScannerEvent>()
    val event: LiveData<CodeScannerEvent> get() = _event

    private val _state = MutableLiveData<CodeScannerState>()
    val state: LiveData<CodeScannerState> get() = _state

    private val _barcodeState = MutableLiveData<BarcodeState>()
    val barcodeState: LiveData<BarcodeState> get() = _barcodeState

    /**
     * Handed to the repository as the detection callback; the scale factors are kept alongside the
     * barcodes so observers can map bounding boxes from analysis-image coordinates to view
     * coordinates.
     */
    private fun onBarcodesDetected(barcodes: List<Barcode>, scaleX: Float, scaleY: Float) {
        _barcodeState.value = BarcodeState(barcodes, scaleX, scaleY)
    }

    init {
        // Emitted in init so the request is the first event any observer receives; the camera is
        // started only later, from onRequestPermissionsResult.
        _event.value = CodeScannerEvent.OnRequestPermissions(listOf(Permission.Camera))
    }

    private fun startCamera() {
        viewModelScope.launch {
            codeScannerRepository.startCamera(width, height, codeScannerParameters.pattern, ::onBarcodesDetected)
            // Ready is posted only after startCamera returns inside the coroutine, so the
            // repository's camera properties are read after that call rather than before it.
            _state.value = CodeScannerState.Ready(
                codeScannerRepository.cameraProvider,
                codeScannerRepository.preview,
                codeScannerRepository.cameraSelector,
                codeScannerRepository.imageAnalysis
            )
        }
    }

    fun onBackPressed() {
        _event.value = CodeScannerEvent.OnResult(Result.Error(CodeScannerError.BackPressed))
    }

    fun onBarcodePressed(rawValue: String) {
        _event.value = CodeScannerEvent.OnResult(Result.Success(ScannedCode(rawValue)))
    }

    fun onRequestPermissionsResult(permissions: List<PermissionResult>) {
        if (permissions.areAllPermissionsGranted()) {
            startCamera()
        } else {
            Logger.w("permissions denied: ${permissions.deniedPermissions()}")
            // A denial ends the screen with an error result instead of asking again.
            _event.value = CodeScannerEvent.OnResult(Result.Error(CodeScannerError.PermissionDenied))
        }
    }

    class Factory @Inject constructor(
        private val codeScannerRepository: CodeScannerRepository
    ) : ViewModelProvider.Factory {
        /**
         * The caller must assign this property, width and height before create runs; lateinit and
         * Delegates.notNull throw if any of them is still unset.
         */
        lateinit var codeScannerParameters: CodeScannerParameters
        var width by Delegates.notNull<Int>()
        var height by Delegates.notNull<Int>()

        /**
         * The cast is unchecked: create returns a CodeScannerViewModel whatever modelClass asks
         * for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CodeScannerViewModel(
                codeScannerRepository,
                codeScannerParameters,
                width,
                height
            ) as T
        }
    }
}

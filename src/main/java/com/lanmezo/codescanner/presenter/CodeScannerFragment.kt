/*
 * Shows a camera preview for barcode scanning and leaves the decisions to CodeScannerViewModel.
 * Parameters come from the fragment arguments via Args and are read in onCreate. The view model is
 * built only after the preview has been laid out, because its factory receives the preview width
 * and height. State updates bind the camera use cases, barcode updates go to CollimatorManager,
 * and events either request permissions or pass a result to resultListener.
 */
package com.lanmezo.codescanner.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lanmezo.codescanner.databinding.FragmentCodeScannerBinding
import com.lanmezo.codescanner.presenter.di.inject
import com.lanmezo.codescanner.presenter.items.CodeScannerError
import com.lanmezo.codescanner.presenter.items.CodeScannerParameters
import com.lanmezo.codescanner.presenter.items.ScannedCode
import com.lanmezo.pratik.KeyEvent
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.setOnKeyListeners
import com.lanmezo.pratik.permission.registerForPermissions
import com.lanmezo.pratik.permission.requestPermissions
import javax.inject.Inject

class CodeScannerFragment : Fragment() {

    /**
     * The getter reads binding on every call, so it works only after onCreateView has set binding.
     */
    private val cameraPreview: PreviewView get() = binding.cameraView

    private lateinit var binding: FragmentCodeScannerBinding
    private lateinit var codeScannerParameters: CodeScannerParameters

    // Created lazily so the factory receives the laid-out preview size
    private val viewModel: CodeScannerViewModel by viewModels {
        // The injected factory is changed in place with the parameters and preview size just
        // before the first access builds the view model.
        viewModelFactory.apply {
            this.codeScannerParameters = this@CodeScannerFragment.codeScannerParameters
            width = cameraPreview.width
            height = cameraPreview.height
        }
    }

    @Inject
    internal lateinit var viewModelFactory: CodeScannerViewModel.Factory

    private lateinit var collimatorManager: CollimatorManager

    var resultListener: ((Result<ScannedCode, CodeScannerError>) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject()
        // This must run before any viewModel access, because the factory reads
        // codeScannerParameters. A missing argument throws IllegalArgumentException here.
        codeScannerParameters = Args.deserialize(arguments).codeScannerParameters
        // Permission results are forwarded to the view model, and the second callback argument is
        // ignored.
        registerForPermissions { permissions, _ ->
            viewModel.onRequestPermissionsResult(permissions)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCodeScannerBinding.inflate(inflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Back presses on the root view are reported to the view model rather than handled here.
        binding.root.setOnKeyListeners(mapOf(KeyEvent.BackButton to { viewModel.onBackPressed() }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collimatorManager = CollimatorManager(requireContext(), binding.root).apply {
            // Taps on a barcode shown by the collimator are forwarded to the view model.
            resultListner = { viewModel.onBarcodePressed(it) }
        }
        // Wait for the preview to be laid out before the view model is created
        binding.cameraView.post {
            // The first viewModel access happens here and creates the view model, now with the
            // measured preview width and height.
            viewModel.event.observe(viewLifecycleOwner, ::onEvent)
            viewModel.state.observe(viewLifecycleOwner, ::onCodeScannerStateChange)
            viewModel.barcodeState.observe(viewLifecycleOwner, ::onBarcodeListChange)
        }
    }

    private fun onBarcodeListChange(barcodeState: BarcodeState) {
        collimatorManager.onBarcodeListChange(barcodeState)
    }

    private fun onCodeScannerStateChange(state: CodeScannerState) {
        // Only the Ready state leads to work here, binding the camera with the providers and use
        // cases the view model supplies.
        when (state) {
            is CodeScannerState.Ready -> onReadyState(state)
        }
    }

    private fun onReadyState(state: CodeScannerState.Ready) {
        state.surfaceProvider.setSurfaceProvider(cameraPreview.surfaceProvider)
        // Binding to viewLifecycleOwner ties the preview and image analysis use cases to the view,
        // so they stop when the view is destroyed.
        state.cameraProvider.bindToLifecycle(
            viewLifecycleOwner,
            state.cameraSelector,
            state.surfaceProvider,
            state.imageAnalysis
        )
    }

    private fun onEvent(event: CodeScannerEvent) = when (event) {
        is CodeScannerEvent.OnRequestPermissions -> requestPermissions(event.permissions)
        is CodeScannerEvent.OnResult -> resultListener?.invoke(event.result)
    }

    /**
     * newInstance stores the parameters as a Parcelable under CODE_SCANNER_CONFIG, and deserialize
     * reads them back under the same key.
     */
    class Args(val codeScannerParameters: CodeScannerParameters) {
        fun newInstance(): CodeScannerFragment = CodeScannerFragment().apply {
            arguments = Bundle().apply {
                putParcelable(CODE_SCANNER_CONFIG, this@Args.codeScannerParameters)
            }
        }

        companion object {
            private const val CODE_SCANNER_CONFIG =
                "com.lanmezo.codescanner.presenter.CodeScannerFragment.CODE_SCANNER_CONFIG"

            /**
             * Fails with IllegalArgumentException when the bundle or the stored parameters are
             * null.
             */
            fun deserialize(bundle: Bundle?): Args {
                requireNotNull(bundle) {
                    "An argument must be provided, use CodeScannerFragment.Args"
                }
                return requireNotNull(bundle.getParcelable<CodeScannerParameters>(CODE_SCANNER_CONFIG)) {
                    "A codeScannerConfig must be provided, use CodeScannerFragment.Args"
                }.let(::Args)
            }
        }
    }
}

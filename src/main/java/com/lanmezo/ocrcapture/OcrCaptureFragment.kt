/*
 * Hosts an OCR camera screen. It reads OcrCaptureParameters from its arguments, gives the view
 * model the laid-out preview size, the rotation and the mask's focus area, and then renders the
 * view model's state and events. A Ready state binds the camera use cases to the view lifecycle,
 * and Pending shows a progress bar. Events request permissions, show detected text, open an
 * editable confirmation dialog, or pass the final Result to resultListener. The view model comes
 * from the injected factory, so inject() in onCreate must run before viewModel is first read.
 */
package com.lanmezo.ocrcapture

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lanmezo.ocrcapture.databinding.DialogResultConfirmationBinding
import com.lanmezo.ocrcapture.databinding.FragmentOcrCaptureBinding
import com.lanmezo.ocrcapture.di.inject
import com.lanmezo.ocrcapture.item.OcrCapture
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.ocrcapture.item.OcrCaptureParameters
import com.lanmezo.pratik.KeyEvent
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.getRotation
import com.lanmezo.pratik.extensions.setOnKeyListeners
import com.lanmezo.pratik.permission.registerForPermissions
import com.lanmezo.pratik.permission.requestPermissions
import javax.inject.Inject

internal class OcrCaptureFragment : Fragment() {

    /**
     * Carries the screen's parameters into and out of the fragment's arguments Bundle, using one
     * private key for both directions.
     */
    class Args(val ocrCaptureParameters: OcrCaptureParameters) {

        fun newInstance(): OcrCaptureFragment {
            return OcrCaptureFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(OcrCaptureConfig, ocrCaptureParameters)
                }
            }
        }

        companion object {

            private const val OcrCaptureConfig = "OcrCaptureConfig"

            /**
             * Throws IllegalArgumentException when the bundle is null or lacks the parameters, so
             * the fragment must be created through Args.newInstance.
             */
            fun deserialize(bundle: Bundle?): Args {
                requireNotNull(bundle) { "An argument must be provided, use OcrCaptureFragment.Args" }
                val ocrCaptureParameters = requireNotNull(bundle.getParcelable<OcrCaptureParameters>(OcrCaptureConfig)) {
                    "A ocrCaptureConfig must be provided, use OcrCaptureFragment.Args"
                }
                return Args(ocrCaptureParameters)
            }
        }
    }

    /**
     * Set by the host to receive the final outcome; while it is null, OnResult events are dropped.
     */
    var resultListener: ((Result<OcrCapture, OcrCaptureError>) -> Unit)? = null

    private lateinit var binding: FragmentOcrCaptureBinding

    @Inject
    internal lateinit var factory: OcrCaptureViewModel.Factory

    /**
     * Created on first access, which needs factory to be injected already; the permission callback
     * registered in onCreate only reads it when invoked.
     */
    private val viewModel: OcrCaptureViewModel by viewModels { factory }

    /**
     * These getters read binding on every call, so they are only usable after onCreateView has
     * assigned it.
     */
    private val analysisResult get() = binding.analysisResult
    private val maskView get() = binding.maskView
    private val previewView get() = binding.previewView
    private val progressBar get() = binding.progressBar
    private val sendButton get() = binding.sendButton

    @SuppressLint("UnsafeOptInUsageError")
    private fun onAnalysingState(ocrState: OcrState.Ready) {
        progressBar.visibility = View.GONE
        analysisResult.visibility = View.VISIBLE
        with(ocrState.camera) {
            preview.setSurfaceProvider(previewView.surfaceProvider)
            // Unbinding first means a repeated Ready state replaces the earlier use cases instead
            // of adding to them. Binding to viewLifecycleOwner releases the camera when the view
            // is destroyed.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(
                viewLifecycleOwner, cameraSelector, useCaseGroup
            )
        }
    }

    private fun onOcrEvent(ocrEvent: OcrEvent) = when (ocrEvent) {
        is OcrEvent.OnPermissionsRequest -> requestPermissions(ocrEvent.permissions)
        is OcrEvent.OnTextDetected -> { analysisResult.text = ocrEvent.text }
        is OcrEvent.OnTextConfirmation -> onTextConfirmation(ocrEvent)
        is OcrEvent.OnResult -> resultListener?.invoke(ocrEvent.result)
    }

    private fun onOcrStateChange(ocrState: OcrState) = when (ocrState) {
        is OcrState.Ready -> onAnalysingState(ocrState)
        OcrState.Pending -> onPendingState()
    }

    private fun onPendingState() {
        progressBar.visibility = View.VISIBLE
        analysisResult.visibility = View.GONE
    }

    private fun onTextConfirmation(ocrEvent: OcrEvent.OnTextConfirmation) {
        val dialogBinding = DialogResultConfirmationBinding.inflate(LayoutInflater.from(requireContext()))
        // Editable, so the user can correct the text; the positive button confirms the edited
        // text, not the detected one.
        dialogBinding.analysisResult.setText(ocrEvent.text, TextView.BufferType.EDITABLE)

        // The dismiss listener runs on every dismissal, including after the positive button, so a
        // confirmation is followed by onOcrResultCanceled.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.ocr_confirmation_dialog_title)
            .setView(dialogBinding.root)
            .setPositiveButton(R.string.ocr_confirmation_dialog_positive_button) { _, _ ->
                viewModel.onOcrResultConfirmed(dialogBinding.analysisResult.text.toString())
            }.setNegativeButton(R.string.ocr_confirmation_dialog_negative_button, null)
            .setOnDismissListener { viewModel.onOcrResultCanceled() }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject()
        registerForPermissions { permissions, _ -> viewModel.onRequestPermissionsResult(permissions) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentOcrCaptureBinding.inflate(inflater)
        return binding.root
    }

    override fun onPause() {
        // Keeps the screen awake only while the fragment is resumed; onResume adds the flag back.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Sends the back key to the view model instead of the default handling, so it decides how
        // capture ends.
        binding.root.setOnKeyListeners(mapOf(KeyEvent.BackButton to { viewModel.onBackPressed() }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the posted block, which later reads the mask's focus percentages.
        maskView.focusRatio = Args.deserialize(arguments).ocrCaptureParameters.ratio
        // Configure once the preview is laid out, so its size is known
        previewView.post {
            with(viewModel) {
                setScreenConfiguration(
                    previewView.width,
                    previewView.height,
                    getRotation(),
                    maskView.focusWidthPercent,
                    maskView.focusHeightPercent
                )

                // Listeners and observers are attached only after setScreenConfiguration, so no
                // state is rendered before the view model knows the preview geometry.
                sendButton.setOnClickListener { onSendPressed() }

                ocrEvent.observe(
                    viewLifecycleOwner,
                    ::onOcrEvent
                )

                // LiveData delivers its current value when the observer becomes active, so a state
                // set earlier is still rendered here.
                ocrState.observe(
                    viewLifecycleOwner,
                    ::onOcrStateChange
                )
            }
        }
    }
}

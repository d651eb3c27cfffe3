/*
 * Shows a live camera preview and capture buttons, driven by a MediaCaptureViewModel stored in the
 * owner that getViewModelOwner returns. The camera state switches between a pending placeholder
 * and a ready state, whose preview and use cases are bound to the view lifecycle, and
 * pinch-to-zoom is then attached. The actions state sets the icons and visibility of both buttons
 * and the timer. Button presses send back the actions last received. A start failure is logged and
 * then reported to the view model.
 */
package com.lanmezo.mediacapture.presenter.views.camera

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.camera.core.Camera
import androidx.camera.core.ZoomState
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.lanmezo.mediacapture.R
import com.lanmezo.mediacapture.databinding.FragmentCameraBinding
import com.lanmezo.mediacapture.presenter.CameraAction
import com.lanmezo.mediacapture.presenter.CameraActionsState
import com.lanmezo.mediacapture.presenter.CameraState
import com.lanmezo.mediacapture.presenter.MediaCaptureViewModel
import com.lanmezo.mediacapture.presenter.extensions.getViewModelOwner
import com.lanmezo.pratik.logs.Logger
import timber.log.Timber

class CameraFragment : Fragment() {

  private val viewModel by viewModels<MediaCaptureViewModel>(ownerProducer = { getViewModelOwner() })

  /**
   * Assigned in onCreateView; the getters below read it on every access, so they fail if used
   * before the view exists.
   */
  private lateinit var binding: FragmentCameraBinding
  private val cameraPreview get() = binding.cameraPreview
  private val mainActionButton get() = binding.mainAction
  private val pendingGroup get() = binding.pending
  private val sideActionButton get() = binding.sideAction
  private val timer get() = binding.timer

  /**
   * Set on each actions state; the click listener reads it, so presses always carry the latest
   * main action.
   */
  private lateinit var mainAction: CameraAction
  private var sideAction: CameraAction? = null

  @SuppressLint("ClickableViewAccessibility")
  private fun enableCameraZoom(camera: Camera) {
    // Sets up pinch-to-zoom once the first zoom state is known, then stops observing
    val onZoomStateChanged = Observer<ZoomState> {
      // ZoomManager is passed as the scale listener, so it receives the pinch gestures and is
      // built from this camera and its first zoom state.
      val zoomManager = ZoomManager(camera, it)
      val scaleDetector = ScaleGestureDetector(requireContext(), zoomManager)
      cameraPreview.setOnTouchListener { view, event ->
        scaleDetector.onTouchEvent(event)
        // Keeps click handling for accessibility; returning true consumes every touch on the
        // preview.
        view.performClick()
        true
      }

      val zoomState = camera.cameraInfo.zoomState
      // Removing the observer after the first state means each bind sets up zoom only once.
      zoomState.removeObserver(zoomStateObserver)
    }

    // Must be assigned before observe, because observe can deliver a current value at once, and
    // the lambda then reads this field to remove itself.
    zoomStateObserver = onZoomStateChanged
    val zoomState = camera.cameraInfo.zoomState
    zoomState.observe(viewLifecycleOwner, zoomStateObserver)
  }

  /**
   * A field rather than a local, so the observer lambda can refer to itself when removing itself.
   */
  private lateinit var zoomStateObserver: Observer<ZoomState>

  private fun getActionDrawable(action: CameraAction): Drawable? {
    // Exhaustive over the three actions, so a new action won't compile until it has an icon.
    return when (action) {
      CameraAction.TAKE_PHOTO -> R.drawable.ic_photo_camera
      CameraAction.RECORD_VIDEO -> R.drawable.ic_video_camera
      CameraAction.STOP_RECORDING -> R.drawable.ic_stop_recording
    }.let {
      ContextCompat.getDrawable(requireContext(), it)
    }
  }

  private fun onActionsStateChange(state: CameraActionsState) {
    mainAction = state.mainAction
    sideAction = state.sideAction

    mainActionButton.apply {
      visibility = View.VISIBLE
      icon = getActionDrawable(state.mainAction)
    }

    // With no side action the button is hidden and its old icon is left unchanged.
    sideActionButton.visibility = if (state.sideAction != null) View.VISIBLE else View.GONE
    state.sideAction?.let { sideActionButton.icon = getActionDrawable(it) }
    timer.visibility = if (!state.isRecoding) View.GONE else View.VISIBLE
  }

  private fun onPendingState() {
    cameraPreview.visibility = View.GONE
    pendingGroup.visibility = View.VISIBLE
  }

  @SuppressLint("UnsafeOptInUsageError")
  private fun onReadyState(state: CameraState.Ready) {
    cameraPreview.visibility = View.VISIBLE
    pendingGroup.visibility = View.GONE

    try {
      // The preview's surface provider is attached before binding, so frames have a target.
      state.preview.setSurfaceProvider(cameraPreview.surfaceProvider)

      state.cameraProvider.apply {
        // Releases use cases from any earlier Ready state before binding again.
        unbindAll()

        // Binding to the view lifecycle stops the camera when the view is destroyed.
        val camera = bindToLifecycle(
          viewLifecycleOwner,
          state.cameraSelector,
          state.useCaseGroup,
        )

        enableCameraZoom(camera)
      }
    } catch (exception: Exception) {
      // If Timber itself throws, the error falls back to Android Log, and the view model is still
      // told either way.
      try {
        Timber.e(exception, "Something went wrong while trying to start camera", null)
      } catch (logException: Exception) {
        Log.w(logger.tag, "Unable to log: Something went wrong while trying to start camera", logException)
      }
      viewModel.onStartCameraError()
    }
  }

  private fun onStateChange(state: CameraState) {
    when (state) {
      CameraState.Pending -> onPendingState()
      is CameraState.Ready -> onReadyState(state)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Inflates without a parent; the fragment attaches the returned root.
    return FragmentCameraBinding.inflate(inflater).also {
      binding = it
    }.root
  }

  override fun onPause() {
    // The screen stays awake only between onResume and onPause.
    requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    mainActionButton.setOnClickListener {
      viewModel.onCameraMainActionPressed(mainAction)
    }

    sideActionButton.setOnClickListener {
      // Passes null when there is no side action.
      viewModel.onCameraSideActionPressed(sideAction)
    }

    // Tying the observers to the view lifecycle stops them while the view is destroyed.
    viewModel.cameraState.observe(viewLifecycleOwner, this::onStateChange)
    viewModel.cameraActionsState.observe(viewLifecycleOwner, this::onActionsStateChange)
    viewModel.timer.observe(viewLifecycleOwner) {
      timer.text = it
    }
  }

  private companion object {
    /**
     * Used only for its tag in the logging fallback.
     */
    val logger = Logger
  }

}

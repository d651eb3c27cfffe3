/*
 * Drives a media capture screen. From the parameters it works out which sources are offered
 * (camera, gallery photos, gallery videos) and asks for the matching permissions as soon as it is
 * built. Once the screen reports them granted, it starts the camera and loads the gallery lists.
 * The view watches LiveData for layout, galleries, camera, action buttons, preview and a recording
 * timer, plus one-shot events for permissions, preview, cancel and final results. Button presses
 * go through the two action handlers to photo or video capture, a main-looper Handler ticks the
 * timer while recording, and send resizes and saves the chosen media before ending the flow with
 * an OnResult event.
 */
package com.lanmezo.mediacapture.presenter

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCaseGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmezo.mediacapture.domain.MediaCaptureUseCase
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.domain.entities.MediaType
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.mediacapture.presenter.item.MediaCaptureParameters
import com.lanmezo.mediacapture.presenter.mappers.toMediaCaptureError
import com.lanmezo.mediacapture.presenter.mappers.toTime
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.livedata.SingleLiveEvent
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.misc.doNothing
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import com.lanmezo.pratik.permission.areAllPermissionsGranted
import com.lanmezo.pratik.permission.deniedPermissions
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import androidx.lifecycle.ViewModelProvider

/**
 * Built through Factory, which must have its parameters assigned before create is called.
 */
internal class MediaCaptureViewModel constructor(
    private val useCase: MediaCaptureUseCase,
    private val mediaCaptureParameters: MediaCaptureParameters,
) : ViewModel() {
    /**
     * One-shot channel. Every ending of the flow (cancel, back, permission denial, capture error,
     * send outcome) leaves through here as an Event.
     */
    private val _event = SingleLiveEvent<Event>()
    private val _state = MutableLiveData<MediaCaptureState>()
    private val _photoGalleryState = MutableLiveData<GalleryState>()
    private val _videoGalleryState = MutableLiveData<GalleryState>()
    private val _cameraState = MutableLiveData<CameraState>()
    private val _cameraActionsState = MutableLiveData<CameraActionsState>()
    /**
     * Starts at Idle, while the other states get their first values in init or later.
     */
    private val _previewState = MutableLiveData<PreviewState>(PreviewState.Idle)
    private val _timer = MutableLiveData<String>()

    val cameraActionsState: LiveData<CameraActionsState> = _cameraActionsState
    val cameraState: LiveData<CameraState> = _cameraState
    val event: LiveData<Event> = _event
    val photoGalleryState: LiveData<GalleryState> = _photoGalleryState
    val previewState: LiveData<PreviewState> = _previewState
    val state: LiveData<MediaCaptureState> = _state
    val timer: LiveData<String> = _timer
    val videoGalleryState: LiveData<GalleryState> = _videoGalleryState

    /**
     * Shared by recordVideo, stopRecording, the recording error path and updateCameraActionsState;
     * it decides whether the main button is STOP_RECORDING.
     */
    private var isRecording: Boolean = false
    /**
     * Must be assigned before mediaCaptureState below, because initMediaCaptureState reads it.
     * Construction throws if the parameters allow no source at all.
     */
    private val sources: List<Source> = initSources(mediaCaptureParameters)
    /**
     * Needs both flags. For example, isCameraAllowed=false with isPhotoAllowed=true gives false,
     * so there is no ImageCapture use case and no camera permission request for photos.
     */
    private val isPhotoCaptureAllowed =
        mediaCaptureParameters.isCameraAllowed && mediaCaptureParameters.isPhotoAllowed
    private val isVideoCaptureAllowed =
        mediaCaptureParameters.isCameraAllowed && mediaCaptureParameters.isVideoAllowed
    private val mediaCaptureState = initMediaCaptureState()
    /**
     * Bound to the main looper, so timerRunnable runs on the main thread and may set _timer.value
     * directly.
     */
    private val timerHandler = Handler(Looper.getMainLooper())

    // Publishes the elapsed recording time, then reschedules itself every second
    private val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            val endingTime = System.currentTimeMillis()

            // Elapsed time is counted from the value startTimer stored. For example, a start at
            // 10_000 ms and a tick at 75_000 ms pass 65_000 ms to toTime.
            _timer.value = (endingTime - recordingStartingTime).toTime()

            // The loop keeps going until removeCallbacksAndMessages(null) runs on timerHandler,
            // which happens in stopRecording, the recordVideo error path and onCleared.
            timerHandler.postDelayed(this, 1000)
        }
    }
    private var recordingStartingTime = 0L

    init {
        // init runs after the property initializers above, so the capture flags are already set.
        // The screen answers this request through onRequestPermissionsResult.
        _event.value = Event.OnRequestPermissions(requiredPermissions())
        _state.value = mediaCaptureState
        // Gallery states move to Loaded only when the use case returns a non-empty list, so an
        // empty gallery stays Pending.
        _photoGalleryState.value = GalleryState.Pending
        _videoGalleryState.value = GalleryState.Pending
        _cameraState.value = CameraState.Pending
    }

    private fun getPhotos() {
        viewModelScope.launch {
            val photos = useCase.getPhotos()

            if (photos.isNotEmpty()) {
                _photoGalleryState.value = GalleryState.Loaded(photos)
            }
        }
    }

    private fun getVideos() {
        viewModelScope.launch {
            val videos = useCase.getVideos()

            if (videos.isNotEmpty()) {
                _videoGalleryState.value = GalleryState.Loaded(videos)
            }
        }
    }

    /**
     * One source maps to its dedicated state, and several map to MultiChoice. For example, camera
     * plus gallery photos gives MultiChoice([Camera, GalleryPhoto]). first() cannot fail because
     * initSources never returns an empty list.
     */
    private fun initMediaCaptureState(): MediaCaptureState =
        when {
            sources.size > 1 -> MediaCaptureState.MultiChoice(sources)
            sources.first() == Source.Camera -> MediaCaptureState.CameraOnly
            sources.first() == Source.GalleryPhoto -> MediaCaptureState.GalleryPhotoOnly
            else -> MediaCaptureState.GalleryVideoOnly
        }

    /**
     * Sources are added in the order Camera, GalleryPhoto, GalleryVideo. Camera depends only on
     * isCameraAllowed, while each gallery entry needs isGalleryAllowed plus its own type flag.
     */
    private fun initSources(mediaCaptureParameters: MediaCaptureParameters): List<Source> {
        val inputs = mutableListOf<Source>()

        if (mediaCaptureParameters.isCameraAllowed) {
            inputs.add(Source.Camera)
        }

        if (mediaCaptureParameters.isGalleryAllowed) {
            if (mediaCaptureParameters.isPhotoAllowed) {
                inputs.add(Source.GalleryPhoto)
            }

            if (mediaCaptureParameters.isVideoAllowed) {
                inputs.add(Source.GalleryVideo)
            }
        }

        if (inputs.isEmpty()) {
            throw IllegalStateException("Something's wrong with mediaConfig: $mediaCaptureParameters")
        }

        return inputs
    }

    private fun recordVideo() {
        // The flag, the buttons and the timer change before the suspending call, so the stop
        // button and the ticking appear at once.
        isRecording = true

        updateCameraActionsState()
        startTimer()

        viewModelScope.launch {
            when (val result = useCase.recordVideo()) {
                is Result.Error -> {
                    // On failure the recording state is rolled back and the buttons are refreshed,
                    // so the user can start again. The success branch leaves the timer as it is.
                    timerHandler.removeCallbacksAndMessages(null)
                    isRecording = false
                    updateCameraActionsState()
                    _event.value = Event.OnResult(
                        Result.Error(result.error.toMediaCaptureError())
                    )
                }
                is Result.Success -> {
                    val media = result.success
                    _event.value = Event.OnPreview(media)
                }
            }
        }
    }

    /**
     * Example: camera and video allowed, photo not allowed, gallery allowed gives [Camera,
     * RecordAudio, ReadExternalStorage].
     */
    private fun requiredPermissions(): List<Permission> {
        val requiredPermissions = mutableListOf<Permission>()

        if (isPhotoCaptureAllowed) {
            requiredPermissions += Permission.Camera
        }

        if (isVideoCaptureAllowed) {
            requiredPermissions += Permission.Camera
            requiredPermissions += Permission.RecordAudio
        }

        if (mediaCaptureParameters.isGalleryAllowed) {
            requiredPermissions += Permission.ReadExternalStorage
        }

        return requiredPermissions
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        viewModelScope.launch {
            // initCamera is awaited before any getter below reads the preview and capture use
            // cases.
            useCase.initCamera(
                initPhotoCapture = isPhotoCaptureAllowed,
                photoMaxSize = mediaCaptureParameters.photoMaxSize,
                initVideoCapture = isVideoCaptureAllowed
            )

            val useCaseGroupBuilder = UseCaseGroup.Builder().apply {
                // The preview is always bound. Image and video capture are added only when their
                // capture flags allow them.
                addUseCase(useCase.getCameraPreview())

                if (isPhotoCaptureAllowed) {
                    addUseCase(useCase.getImageCapture())
                }

                if (isVideoCaptureAllowed) {
                    addUseCase(useCase.getVideoCapture())
                }
            }

            // Ready always selects the default back camera. The view binds the group to that
            // provider.
            _cameraState.value = CameraState.Ready(
                cameraProvider = useCase.getCameraProvider(),
                cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA,
                preview = useCase.getCameraPreview(),
                useCaseGroup = useCaseGroupBuilder.build()
            )

            // The buttons are first published only once the camera is ready.
            updateCameraActionsState()
        }
    }

    private fun startTimer() {
        // The start time is stored before posting, so the first tick shows about zero elapsed.
        recordingStartingTime = System.currentTimeMillis()

        timerHandler.post(timerRunnable)
    }

    private fun stopRecording() {
        // The timer is cancelled and the flag cleared before the use case stops, then the buttons
        // go back to their idle layout.
        timerHandler.removeCallbacksAndMessages(null)
        isRecording = false
        useCase.stopRecording()
        updateCameraActionsState()
    }

    private fun takePhoto() {
        viewModelScope.launch {
            when (val result = useCase.takePhoto()) {
                is Result.Error -> {
                    _event.value = Event.OnResult(
                        Result.Error(result.error.toMediaCaptureError())
                    )
                }
                is Result.Success -> {
                    val photo = result.success
                    _event.value = Event.OnPreview(photo)
                }
            }
        }
    }

    private fun updateCameraActionsState() {
        val recording = isRecording

        // Examples: photo and video allowed and idle gives TAKE_PHOTO with side RECORD_VIDEO;
        // video only gives RECORD_VIDEO with no side action; while recording it is always
        // STOP_RECORDING with no side action.
        val (mainAction, secondAction) = if (recording) {
            CameraAction.STOP_RECORDING to null
        } else {
            val pair = if (isPhotoCaptureAllowed) {
                CameraAction.TAKE_PHOTO to null
            } else {
                CameraAction.RECORD_VIDEO to null
            }

            if (isPhotoCaptureAllowed && isVideoCaptureAllowed) {
                pair.first to CameraAction.RECORD_VIDEO
            } else {
                pair
            }
        }

        _cameraActionsState.value = CameraActionsState(
            mainAction = mainAction,
            sideAction = secondAction,
            isRecoding = recording
        )
    }

    override fun onCleared() {
        // Removing pending posts stops the self-rescheduling runnable once the ViewModel is gone.
        timerHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }

    fun cancel() {
        _event.value = Event.OnCancel
    }

    fun onBackPressed() {
        _event.value =
            Event.OnResult(Result.Error(MediaCaptureError.BackPressed))
    }

    fun onCameraMainActionPressed(cameraAction: CameraAction) {
        when (cameraAction) {
            CameraAction.TAKE_PHOTO -> takePhoto()
            CameraAction.RECORD_VIDEO -> recordVideo()
            CameraAction.STOP_RECORDING -> stopRecording()
        }
    }

    /**
     * updateCameraActionsState only ever offers RECORD_VIDEO or null as the side action, so the
     * other values throw. null means no side button is shown.
     */
    fun onCameraSideActionPressed(cameraAction: CameraAction?) {
        when (cameraAction) {
            CameraAction.TAKE_PHOTO -> throw IllegalStateException("Take photo shouldn't be a side action")
            CameraAction.RECORD_VIDEO -> recordVideo()
            CameraAction.STOP_RECORDING -> throw IllegalStateException("Stop recording shouldn't be a side action")
            null -> doNothing()
        }
    }

    fun onPhotoSelected(photo: Media) {
        _event.value = Event.OnPreview(photo)
    }

    fun onRequestPermissionsResult(permissions: List<PermissionResult>) {
        // When everything is granted, each allowed source starts in its list order. Any denial
        // ends the flow with PermissionDenied after logging which permissions were refused.
        if (permissions.areAllPermissionsGranted()) {
            sources.forEach { source ->
                when (source) {
                    Source.Camera -> startCamera()
                    Source.GalleryPhoto -> getPhotos()
                    Source.GalleryVideo -> getVideos()
                }
            }
        } else {
            val message = "permissions denied: ${permissions.deniedPermissions()}"
            // If logging throws, the message falls back to android Log under Logger.tag.
            try {
                Timber.w(null as Throwable?, message, null)
            } catch (e: Exception) {
                Log.e(Logger.tag, "Unable to log: $message", e)
            }
            _event.value =
                Event.OnResult(Result.Error(MediaCaptureError.PermissionDenied))
        }
    }

    fun onStartCameraError() {
        _event.value = Event.OnResult(Result.Error(MediaCaptureError.Camera))
    }

    fun onVideoSelected(video: Media) {
        _event.value = Event.OnPreview(video)
    }

    fun send(media: Media) {
        viewModelScope.launch {
            // Loading is posted first and Finished last, whatever the outcome, while the result
            // event is set directly inside the branches.
            _previewState.postValue(PreviewState.Loading)

            // The size limit follows the media type, so a video uses videoMaxSize and a photo uses
            // photoMaxSize.
            val maxSize = when (media.type) {
                MediaType.Photo -> mediaCaptureParameters.photoMaxSize
                MediaType.Video -> mediaCaptureParameters.videoMaxSize
            }

            val maxWeight = mediaCaptureParameters.photoTargetWeight

            val result =
                useCase.resizeAndSave(
                    media = media,
                    maxSize = maxSize,
                    targetWeight = maxWeight
                )

            when (result) {
                is Result.Error ->
                    _event.value =
                        Event.OnResult(Result.Error(result.error.toMediaCaptureError()))

                is Result.Success ->
                    _event.value =
                        Event.OnResult(
                            Result.Success(
                                result.success
                            )
                        )
            }

            _previewState.postValue(PreviewState.Finished)
        }
    }

    /**
     * create ignores modelClass and always builds this ViewModel. mediaCaptureParameters is
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    class Factory @Inject constructor(
        private val useCase: MediaCaptureUseCase,
    ) : ViewModelProvider.Factory {

        lateinit var mediaCaptureParameters: MediaCaptureParameters

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MediaCaptureViewModel(useCase, mediaCaptureParameters) as T
        }
    }
}

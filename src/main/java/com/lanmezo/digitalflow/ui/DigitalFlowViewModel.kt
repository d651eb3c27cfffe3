/*
 * Connects a web page running in a WebView to native device features through a JavaScript bridge.
 * The page calls the @JavascriptInterface methods with a JSON string, and each method parses it
 * with Gson into a request entity, turns that into a LocalActionRequest and passes it to a use
 * case, either on the calling thread or in viewModelScope. Actions that open a native screen
 * (media capture, code scanner, OCR, opening a URL) are emitted as StartLocalAction events on the
 * events flow and their request is kept in a lateinit field. The host later calls the matching
 * on...Result method, which reads that field to address the reply and then emits CloseLocalAction.
 * Every reply is rendered by toJavaScript for the request's callback and published on the main
 * thread through sendToJavaScript, while parse failures are only logged and get no reply.
 */
package com.lanmezo.digitalflow.ui

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.api.ResolvableApiException
import com.google.gson.Gson
import com.lanmezo.codescanner.presenter.items.CodeScannerError
import com.lanmezo.codescanner.presenter.items.ScannedCode
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.javascript.DigitalFlowException
import com.lanmezo.digitalflow.repository.javascript.localactions.codescanner.CodeScannerRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.DeviceStorageGetRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.DeviceStorageHasRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.DeviceStorageRemoveRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.DeviceStorageSetRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.fileupload.FileUploadRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.flowerror.FlowErrorRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.flowready.FlowReadyRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.getmedia.GetMediaRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.getpushnotificationtoken.GetPushNotificationTokenRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.gpslocation.GpsLocationRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture.MediaCaptureRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.ocrcapture.OcrCaptureRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.openurl.OpenUrlRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.startcall.StartCallRequestEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.systeminfo.SystemInfoRequestEntity
import com.lanmezo.digitalflow.repository.javascript.toJavaScript
import com.lanmezo.digitalflow.repository.javascript.toFailureResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.failure.toFailureResultEntity as toFailureResultEntityFromFailure
import com.lanmezo.digitalflow.repository.javascript.localactions.systeminfo.toSystemInfoResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.systeminfo.toLocalActionRequestSystemInfo
import com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture.toMediaCaptureResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture.toLocalActionRequestMediaCapture
import com.lanmezo.digitalflow.repository.javascript.localactions.gpslocation.toGpsLocationResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.gpslocation.toLocalActionRequestGpsLocation
import com.lanmezo.digitalflow.repository.javascript.localactions.fileupload.toFileUploadResultEntityProgress
import com.lanmezo.digitalflow.repository.javascript.localactions.fileupload.toFileUploadResultEntitySuccess
import com.lanmezo.digitalflow.repository.javascript.localactions.fileupload.toLocalActionRequestFileUpload
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.toDeviceStorageSetResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.toDeviceStorageHasResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.toDeviceStorageGetResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.toDeviceStorageRemoveResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.toLocalActionRequestDeviceStorageRemove
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.toLocalActionRequestDeviceStorageGet
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.toLocalActionRequestDeviceStorageHas
import com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage.toLocalActionRequestDeviceStorageSet
import com.lanmezo.digitalflow.repository.javascript.localactions.getmedia.toGetMediaResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.getmedia.toLocalActionRequestGetMedia
import com.lanmezo.digitalflow.repository.javascript.localactions.codescanner.toCodeScannerResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.codescanner.toLocalActionRequestCodeScanner
import com.lanmezo.digitalflow.repository.javascript.localactions.openurl.toOpenUrlResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.openurl.toLocalActionRequestOpenUrl
import com.lanmezo.digitalflow.repository.javascript.localactions.getpushnotificationtoken.toGetPushNotificationTokenResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.getpushnotificationtoken.toLocalActionRequestGetPushNotificationToken
import com.lanmezo.digitalflow.repository.javascript.localactions.ocrcapture.toOcrCaptureResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.ocrcapture.toLocalActionRequestOcrCapture
import com.lanmezo.digitalflow.repository.javascript.localactions.startcall.toStartCallResultEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.startcall.toLocalActionRequestStartCall
import com.lanmezo.digitalflow.repository.javascript.localactions.flowready.toFlowReadyResponseEntity
import com.lanmezo.digitalflow.repository.javascript.localactions.flowready.toLocalActionRequestFlowReady
import com.lanmezo.digitalflow.repository.localactions.codesanner.CodeScannerRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.codesanner.toLocalActionRequestCodeScanner as toLocalActionRequestCodeScannerResult
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageGetUseCase
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageHasUseCase
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageRemoveUseCase
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageSetUseCase
import com.lanmezo.digitalflow.repository.localactions.fileupload.FileUploadRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.getmedia.GetMediaRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.gpslocation.GpsLocationRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.mediacapture.MediaCaptureRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.mediacapture.MediaCaptureResponseUseCase
import com.lanmezo.digitalflow.repository.localactions.ocrcapture.OcrCaptureRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.ocrcapture.toOcrCaptureResultEntity as toOcrCaptureLocalActionResponse
import com.lanmezo.digitalflow.repository.localactions.openurl.OpenUrlInBrowserRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.openurl.OpenUrlInWebViewRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.openurl.toLocalActionResponseError
import com.lanmezo.digitalflow.repository.localactions.pushnotification.PushNotificationUseCase
import com.lanmezo.digitalflow.repository.localactions.startcall.StartCallRequestUseCase
import com.lanmezo.digitalflow.repository.localactions.systeminfo.SystemInfoUseCase
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.ocrcapture.item.OcrCapture
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.openurl.OpenUrlError
import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.JsonException
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.permission.Permission
import com.lanmezo.pratik.permission.PermissionResult
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Tag sent with the GPS permission request; onPermissionResults compares the tag it gets back with
 * this constant to route the results to the GPS flow, so both sides must use this same value.
 */
private const val PermissionGpsLocationTag = "GpsLocationPermissionTag"

/**
 * Takes one use case per local action; the nested Factory receives the same list through injection
 * and passes it on by name, so adding an action means adding a parameter in both places.
 */
internal class DigitalFlowViewModel(
    private val systemInfoUseCase: SystemInfoUseCase,
    private val mediaCaptureRequestUseCase: MediaCaptureRequestUseCase,
    private val mediaCaptureResponseUseCase: MediaCaptureResponseUseCase,
    private val gpsLocationRequestUseCase: GpsLocationRequestUseCase,
    private val fileUploadRequestUseCase: FileUploadRequestUseCase,
    private val deviceStorageSetUseCase: DeviceStorageSetUseCase,
    private val deviceStorageHasUseCase: DeviceStorageHasUseCase,
    private val deviceStorageGetUseCase: DeviceStorageGetUseCase,
    private val deviceStorageRemoveUseCase: DeviceStorageRemoveUseCase,
    private val getMediaRequestUseCase: GetMediaRequestUseCase,
    private val codeScannerRequestUseCase: CodeScannerRequestUseCase,
    private val openUrlInBrowserRequestUseCase: OpenUrlInBrowserRequestUseCase,
    private val openUrlInWebViewRequestUseCase: OpenUrlInWebViewRequestUseCase,
    private val ocrCaptureRequestUseCase: OcrCaptureRequestUseCase,
    private val pushNotificationUseCase: PushNotificationUseCase,
    private val startCallRequestUseCase: StartCallRequestUseCase,
) : ViewModel() {
    /**
     * Call this with the WebView that loads the flow before the page uses the bridge; this
     * instance itself is registered, so every call from the page shares the fields and LiveData
     * below.
     */
    fun bindWithJavascriptInterface(webView: WebView) {
        // The page reaches this object as the global "Android". Only methods marked
        // @JavascriptInterface can be called from script. The WebView calls them on a background
        // thread, not the main thread, which is why replies are handed to the main thread and work
        // is launched in viewModelScope.
        webView.addJavascriptInterface(this, "Android")
    }

    /**
     * Sink for host events, set only while events is being collected. When it is null, every
     * `_event?.invoke` in this class drops its event without error, so permission requests and
     * local-action starts made before collection begins or after it ends are lost.
     */
    internal var _event: ((event: DigitalFlowEvent) -> Unit)? = null

    /**
     * Cold flow: collecting it installs _event, which forwards each event with trySend, and
     * cancelling the collection clears _event in awaitClose. A second concurrent collector
     * replaces _event, so only the latest collector receives events. trySend never suspends the
     * bridge thread; when the channel buffer is full the event is dropped instead.
     */
    val events: Flow<DigitalFlowEvent> = callbackFlow {
        _event = { event -> trySend(event) }
        awaitClose { _event = null }
    }
    /**
     * Set from outside this class; while it is non-null, each flowReady call answers the page at
     * once with a FlowReady success carrying this payload, and while null, flowReady only records
     * the callback.
     */
    var flowReadyPayload: String? = null
    /**
     * Holds the callback of the latest flowReady call; postValue is needed because flowReady runs
     * on the bridge thread, and when several are posted before the main thread runs only the last
     * is kept.
     */
    private val flowReadyCallBack = MutableLiveData<String>()
    /**
     * Receives the exceptions the GPS use case hands back through its callback; postValue lets the
     * use case report from any thread. ResolvableApiException carries what the host needs to start
     * the location-settings resolution.
     */
    val locationSettingsResolution = MutableLiveData<ResolvableApiException>()
    /**
     * Each lateinit field here keeps the request of the latest call of its action, so the matching
     * result callback can address its reply to that request's callback. Only one pending request
     * per action is kept: a second call replaces it and the next result is answered to the
     * replacement. A result callback must come after its request call, since reading an unassigned
     * lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var codeScannerLocalAction: LocalActionRequest.ExpectedResponse.CodeScanner
    private lateinit var openUrlInBrowserLocalAction: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser
    private lateinit var openUrlInWebViewLocalAction: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView
    private lateinit var ocrCaptureLocalAction: LocalActionRequest.ExpectedResponse.OcrCapture

    /**
     * Set by mediaCapture before its coroutine starts and read by onMediaCaptureResult.
     */
    private lateinit var mediaCaptureLocalAction: LocalActionRequest.ExpectedResponse.MediaCapture
    /**
     * Set by gpsLocation before permissions are requested, and read by onGpsPermissionResults and
     * restartGPSRequest.
     */
    private lateinit var gpsLocationLocalAction: LocalActionRequest.ExpectedResponse.GpsLocation


    /**
     * Called by the host with the outcome of a permission request started through
     * requestPermissions; the tag picks the handler. A null or unknown tag is only logged as a
     * warning, the results are dropped and the page gets no reply.
     */
    fun onPermissionResults(permissions: List<PermissionResult>, tag: String?) {
        when (tag) {
            PermissionGpsLocationTag -> onGpsPermissionResults(permissions)
            else -> {
                val message = "No permission requested for this tag: $tag"
                // Same two-step logging as logParsingError: Timber first, Logcat under Logger.tag
                // if Timber throws, so a logging failure never reaches the caller.
                try {
                    Timber.w(null as Throwable?, message, null)
                } catch (e: Exception) {
                    Log.w(Logger.tag, "Unable to log: $message", e)
                }
            }
        }
    }

    /**
     * Asks the host, through the events flow, to request these permissions; the tag comes back
     * unchanged in onPermissionResults.
     */
    private fun requestPermissions(permissions: List<Permission>, tag: String) {
        _event?.invoke(
            DigitalFlowEvent.OnPermissionsRequest(
                permissions = permissions,
                tag = tag
            )
        )
    }

    /**
     * Tells the host to dismiss the native screen of a local action. The media capture, code
     * scanner, OCR and in-WebView URL result callbacks send this after their reply;
     * onOpenUrlInBrowserResult does not.
     */
    private fun closeLocalAction() {
        _event?.invoke(DigitalFlowEvent.CloseLocalAction)
    }

    /**
     * The GPS use case returns a flow, and every response it emits goes to the same callback.
     * Collection lasts until the flow completes or viewModelScope is cancelled when the ViewModel
     * is cleared. Exceptions the use case hands back are posted to locationSettingsResolution for
     * the host.
     */
    private fun onGpsPermissionResults(results: List<PermissionResult>) {
        viewModelScope.launch {
            // The permission results go to the use case, which decides whether a location can be
            // read. Each emitted response is answered on the same callback, so the page can
            // receive several replies for one request.
            gpsLocationRequestUseCase(gpsLocationLocalAction, results) { exception -> locationSettingsResolution.postValue(exception) }
                .collect { response ->
                    when (response) {
                        is LocalActionResponse.Failure -> sendError(response)
                        is LocalActionResponse.Success -> sendSuccess(response)
                    }
                }
        }
    }

    /**
     * Turns a failure into its failure entity through the aliased extension and addresses it to
     * the callback of the request that failed. postToJavaScript moves the reply to the main
     * thread, so this can be called from the bridge thread or a coroutine.
     */
    internal fun sendError(error: LocalActionResponse.Failure) {
        postToJavaScript(error.toFailureResultEntityFromFailure().toJavaScript(error.request.callback))
    }

    /**
     * Maps each success subtype to its result entity and renders it for the callback of the
     * originating request. The when is an expression with no else branch, so it must list every
     * subtype of LocalActionResponse.Success; a new subtype needs a branch here. Both open-URL
     * subtypes share toOpenUrlResultEntity.
     */
    internal fun sendSuccess(result: LocalActionResponse.Success) {
        postToJavaScript(
            when (result) {
                is LocalActionResponse.Success.SystemInfo -> result.toSystemInfoResultEntity()
                is LocalActionResponse.Success.MediaCapture -> result.toMediaCaptureResultEntity()
                is LocalActionResponse.Success.GpsLocation -> result.toGpsLocationResultEntity()
                is LocalActionResponse.Success.FileUploadProgress -> result.toFileUploadResultEntityProgress()
                is LocalActionResponse.Success.FileUploadSuccess -> result.toFileUploadResultEntitySuccess()
                is LocalActionResponse.Success.DeviceStorageSet -> result.toDeviceStorageSetResultEntity()
                is LocalActionResponse.Success.DeviceStorageHas -> result.toDeviceStorageHasResultEntity()
                is LocalActionResponse.Success.DeviceStorageGet -> result.toDeviceStorageGetResultEntity()
                is LocalActionResponse.Success.DeviceStorageRemove -> result.toDeviceStorageRemoveResultEntity()
                is LocalActionResponse.Success.GetMedia -> result.toGetMediaResultEntity()
                is LocalActionResponse.Success.CodeScanner -> result.toCodeScannerResultEntity()
                is LocalActionResponse.Success.OpenUrlInBrowser -> result.toOpenUrlResultEntity()
                is LocalActionResponse.Success.OpenUrlInWebView -> result.toOpenUrlResultEntity()
                is LocalActionResponse.Success.GetPushNotificationToken -> result.toGetPushNotificationTokenResultEntity()
                is LocalActionResponse.Success.OcrCapture -> result.toOcrCaptureResultEntity()
                is LocalActionResponse.Success.StartCall -> result.toStartCallResultEntity()
                is LocalActionResponse.Success.FlowReady -> result.toFlowReadyResponseEntity()
            }.toJavaScript(result.request.callback)
        )
    }


    /**
     * Forwards a ready-made start event from a use case to the host; a no-op while nothing
     * collects events.
     */
    private fun startLocalAction(digitalFlowEvent: DigitalFlowEvent.StartLocalAction) {
        _event?.invoke(digitalFlowEvent)
    }

    @JavascriptInterface
    fun systemInfo(request: String) {
        // The inner try turns any Gson failure into a JsonException so the outer catch handles
        // parse errors only; an exception of another type from the conversion is not caught here
        // and leaves the bridge method.
        try {
            val entity = try {
                Gson().fromJson(request, SystemInfoRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
            val systemInfoRequest = entity.toLocalActionRequestSystemInfo()
            // The use case runs in viewModelScope, so its reply is sent only while the ViewModel
            // is alive; its result always goes to sendSuccess.
            viewModelScope.launch {
                val result = systemInfoUseCase(systemInfoRequest)
                sendSuccess(result)
            }
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }


    @JavascriptInterface
    fun mediaCapture(request: String) {
        try {
            val entity = try {
                Gson().fromJson(request, MediaCaptureRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
            // Stored before the coroutine starts, so a host result that comes after this call
            // finds the request.
            mediaCaptureLocalAction = entity.toLocalActionRequestMediaCapture()
            viewModelScope.launch {
                // The use case builds the StartLocalAction event for the host, which shows the
                // capture screen and later calls onMediaCaptureResult.
                startLocalAction(mediaCaptureRequestUseCase(mediaCaptureLocalAction))
            }
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }

    /**
     * Called by the host when the capture screen finishes. The response use case combines the
     * stored request with the outcome; only a Failure or a MediaCapture success is answered, any
     * other response gets no reply.
     */
    fun onMediaCaptureResult(result: Result<Media, MediaCaptureError>) {
        viewModelScope.launch {
            mediaCaptureResponseUseCase(mediaCaptureLocalAction, result)
                .apply {
                    when (this) {
                        is LocalActionResponse.Failure -> {
                            sendError(this)
                        }
                        is LocalActionResponse.Success.MediaCapture -> {
                            sendSuccess(this)
                        }
                        else -> Unit
                    }
                }
            // Runs after the reply is queued and whatever the response type was, so the screen is
            // closed even when nothing was sent.
            closeLocalAction()
        }
    }

    @JavascriptInterface
    fun gpsLocation(request: String) {
        // Parsing is kept apart from the conversion below so that entity is in scope in the later
        // catch, whose error reply needs entity.callback.
        val entity = try {
            try {
                Gson().fromJson(request, GpsLocationRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
        } catch (e: JsonException) {
            logParsingError(request)
            return
        }
        try {
            // The conversion can yield a start request or a stop request; only a start request is
            // handled here, and a stop request or any other type returns without a reply.
            val gpsLocation = entity.toLocalActionRequestGpsLocation()
            when (gpsLocation) {
                is LocalActionRequest.ExpectedResponse.GpsLocation -> {
                    gpsLocationLocalAction = gpsLocation
                    // The GPS work does not start yet; it starts when the host passes the
                    // permission results back to onPermissionResults with this tag.
                    requestPermissions(
                        permissions = GpsLocationRequestUseCase.Permissions,
                        tag = PermissionGpsLocationTag
                    )
                }
                is LocalActionRequest.GpsLocationStop -> Unit
                else -> Unit
            }

        } catch (e: DigitalFlowException.MalformedDigitalFlowRequestException) {
            try {
                Timber.e(e, "No open mode provided", null)
            } catch (e1: Exception) {
                Log.w(Logger.tag, "Unable to log: No open mode provided", e1)
            }
            // No LocalActionRequest exists at this point, so the error is built from the exception
            // and addressed to the callback read from the raw entity.
            sendError(e, entity.callback)
        }
    }

    /**
     * Reruns the GPS use case for the last stored request with the same exception callback,
     * without permission results; gpsLocation must have stored a request first.
     */
    fun restartGPSRequest() {
        viewModelScope.launch {
            gpsLocationRequestUseCase(gpsLocationLocalAction) { exception -> locationSettingsResolution.postValue(exception) }

        }
    }

    @JavascriptInterface
    fun mediaUpload(request: String) {
        // Parsed outside the coroutine so a malformed request returns at once and entity is in
        // scope for the catch inside the coroutine.
        val entity = try {
            try {
                Gson().fromJson(request, FileUploadRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
        } catch (e: JsonException) {
            logParsingError(request)
            return
        }
        viewModelScope.launch {
            try {
                // The use case returns a flow; each emission, whether progress, final success or
                // failure, is answered on the same callback, so the page sees several replies for
                // one upload.
                fileUploadRequestUseCase(entity.toLocalActionRequestFileUpload())
                    .collect { response ->
                        when (response) {
                            is LocalActionResponse.Failure -> sendError(response)
                            is LocalActionResponse.Success -> sendSuccess(response)
                        }
                    }
            } catch (e: DigitalFlowException.FileNotFoundException) {
                // The catch sits inside the coroutine because the exception is raised while the
                // flow is built or collected, after launch has returned; other exception types are
                // not caught here.
                val message = "No file found at this path: ${entity.parameters.uri}"
                try {
                    Timber.e(e, message, null)
                } catch (e1: Exception) {
                    Log.w(Logger.tag, "Unable to log: $message", e1)
                }
                // The error goes to the raw entity's callback, with the failure built from the
                // exception rather than from a LocalActionResponse.
                sendError(e, entity.callback)
            }
        }
    }

    @JavascriptInterface
    fun deviceStorageSet(request: String) {
        try {
            val entity = try {
                Gson().fromJson(request, DeviceStorageSetRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
            // Conversion happens on the bridge thread, and only the use case call runs in the
            // coroutine.
            val setRequest = entity.toLocalActionRequestDeviceStorageSet()
            viewModelScope.launch {
                // Only a DeviceStorageSet success is answered; a Failure or any other response
                // gets no reply. The has and remove handlers below follow the same rule.
                deviceStorageSetUseCase(setRequest).apply {
                    when (this) {
                        is LocalActionResponse.Success.DeviceStorageSet -> {
                            sendSuccess(this)
                        }
                        else -> Unit
                    }
                }
            }
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }

    @JavascriptInterface
    fun deviceStorageHas(request: String) {
        try {
            val entity = try {
                Gson().fromJson(request, DeviceStorageHasRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
            val hasRequest = entity.toLocalActionRequestDeviceStorageHas()
            viewModelScope.launch {
                deviceStorageHasUseCase(hasRequest).apply {
                    when (this) {
                        is LocalActionResponse.Success.DeviceStorageHas -> {
                            sendSuccess(this)
                        }
                        else -> Unit
                    }
                }
            }
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }


    /**
     * Unlike the set, has and remove handlers, this one also answers a Failure, so the page hears
     * back when a read fails.
     */
    @JavascriptInterface
    fun deviceStorageGet(request: String) {
        try {
            val entity = try {
                Gson().fromJson(request, DeviceStorageGetRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
            val getRequest = entity.toLocalActionRequestDeviceStorageGet()
            viewModelScope.launch {
                deviceStorageGetUseCase(getRequest).apply {
                    when (this) {
                        is LocalActionResponse.Success.DeviceStorageGet -> {
                            sendSuccess(this)
                        }
                        is LocalActionResponse.Failure -> sendError(this)
                        else -> Unit
                    }
                }
            }
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }

    /**
     * The page-facing name is delete, and it maps to the remove request, use case and result
     * entity.
     */
    @JavascriptInterface
    fun deviceStorageDelete(request: String) {
        try {
            val entity = try {
                Gson().fromJson(request, DeviceStorageRemoveRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
            val removeRequest = entity.toLocalActionRequestDeviceStorageRemove()
            viewModelScope.launch {
                deviceStorageRemoveUseCase(removeRequest).apply {
                    when (this) {
                        is LocalActionResponse.Success.DeviceStorageRemove -> {
                            sendSuccess(this)
                        }
                        else -> Unit
                    }
                }
            }
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }

    @JavascriptInterface
    fun getMedia(request: String) {
        try {
            val entity = try {
                Gson().fromJson(request, GetMediaRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
            val getMediaRequest = entity.toLocalActionRequestGetMedia()
            viewModelScope.launch {
                // Only a Failure or a GetMedia success is answered; any other response type is
                // ignored.
                val result = getMediaRequestUseCase(getMediaRequest)
                when (result) {
                    is LocalActionResponse.Failure -> sendError(result)
                    is LocalActionResponse.Success.GetMedia -> sendSuccess(result)
                    else -> Unit
                }
            }
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }

    /**
     * Read-only view of the reply stream; values are set only by postToJavaScript, and each one is
     * a reply rendered for a single callback.
     */
    val sendToJavaScript: LiveData<String>
        get() = _sendToJavaScript
    /**
     * Replies may be sent from any thread. Each one is set on the main thread in the order it was
     * sent, so active observers receive every reply. Each value is the reply that toJavaScript
     * built for one request's callback.
     */
    private val _sendToJavaScript: MutableLiveData<String> = MutableLiveData<String>()

    /**
     * Bound to the main looper when the ViewModel is built; every reply is set on the main thread
     * through it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Uses post with setValue rather than postValue: postValue keeps only the newest of the values
     * posted before the main thread runs, so two quick replies, such as two upload progress
     * updates, would reduce to one.
     */
    private fun postToJavaScript(reply: String) {
        mainHandler.post { _sendToJavaScript.value = reply }
    }

    /**
     * The request body is not read; the method only asks the host to close, and the page gets no
     * reply.
     */
    @JavascriptInterface
    fun close(request: String) {
        _event?.invoke(DigitalFlowEvent.Close)
    }

    @JavascriptInterface
    fun openURL(request: String) {
        // Parsing is split from the conversion so entity.callback is available to every error
        // branch below.
        val entity = try {
            try {
                Gson().fromJson(request, OpenUrlRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
        } catch (e: JsonException) {
            logParsingError(request)
            return
        }
        try {
            // The conversion throws one of the four exceptions caught below when the open mode is
            // missing or the URL is rejected; each is logged and answered with an error to the raw
            // entity's callback.
            entity.toLocalActionRequestOpenUrl()
                .apply {
                    // The when is a statement, so a request of neither subtype is ignored without
                    // a reply.
                    when (this) {
                        is LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser -> {
                            // Stored before the start event so onOpenUrlInBrowserResult can
                            // address its reply; the in-WebView branch below does the same for
                            // onOpenUrlInWebViewResult.
                            openUrlInBrowserLocalAction = this
                            startLocalAction(openUrlInBrowserRequestUseCase(this))
                        }
                        is LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView -> {
                            openUrlInWebViewLocalAction = this
                            startLocalAction(openUrlInWebViewRequestUseCase(this))
                        }
                    }
                }
        } catch (e: DigitalFlowException.MalformedDigitalFlowRequestException) {
            try {
                Timber.e(e, "No open mode provided", null)
            } catch (e1: Exception) {
                Log.w(Logger.tag, "Unable to log: No open mode provided", e1)
            }
            sendError(e, entity.callback)
        } catch (e: DigitalFlowException.MalformedUrlException) {
            try {
                Timber.e(e, "Invalid URL", null)
            } catch (e1: Exception) {
                Log.w(Logger.tag, "Unable to log: Invalid URL", e1)
            }
            sendError(e, entity.callback)
        } catch (e: DigitalFlowException.UnsupportedClearUrlException) {
            try {
                Timber.e(e, "Invalid URL", null)
            } catch (e1: Exception) {
                Log.w(Logger.tag, "Unable to log: Invalid URL", e1)
            }
            sendError(e, entity.callback)
        } catch (e: DigitalFlowException.UnsupportedPdfUrlException) {
            try {
                Timber.e(e, "Invalid URL", null)
            } catch (e1: Exception) {
                Log.w(Logger.tag, "Unable to log: Invalid URL", e1)
            }
            sendError(e, entity.callback)
        }
    }

    @JavascriptInterface
    fun flowReady(request: String) {
        val entity = try {
            try {
                Gson().fromJson(request, FlowReadyRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
        } catch (e: JsonException) {
            logParsingError(request)
            return
        }
        // The callback is recorded every time; a reply is sent only if flowReadyPayload was set
        // before this call, and in that case each later call answers again with the same payload.
        val flowReady = entity.toLocalActionRequestFlowReady()
        flowReadyCallBack.postValue(flowReady.callback)
        flowReadyPayload?.let {
            sendSuccess(LocalActionResponse.Success.FlowReady(flowReady, it))
        }
    }

    /**
     * Forwards the push use case's notification LiveData; observers see whatever payloads the use
     * case publishes.
     */
    val reloadWebView: LiveData<PushNotificationPayload>
        get() = pushNotificationUseCase.onNotificationReceived

    /**
     * The parsed error is only logged, with the entity's string form in the message; the page gets
     * no reply.
     */
    @JavascriptInterface
    fun flowReadyError(request: String) {
        val flowError = try {
            try {
                Gson().fromJson(request, FlowErrorRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
        } catch (e: JsonException) {
            logParsingError(request)
            return
        }
        val message = "flow error with code $flowError"
        try {
            Timber.e(null as Throwable?, message, null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: $message", e)
        }

    }

    @JavascriptInterface
    fun codeScanner(request: String) {
        try {
            val entity = try {
                Gson().fromJson(request, CodeScannerRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
            // Runs on the bridge thread with no coroutine; the request is stored first so
            // onCodeScannerResult can address its reply.
            codeScannerLocalAction = entity.toLocalActionRequestCodeScanner()
            startLocalAction(codeScannerRequestUseCase(codeScannerLocalAction))
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }

    /**
     * Called by the host when the scanner finishes; both outcomes are mapped by the aliased
     * extension with the stored request, then the scanner screen is closed.
     */
    fun onCodeScannerResult(result: Result<ScannedCode, CodeScannerError>) {
        when (result) {
            is Result.Error -> sendError(result.error.toLocalActionRequestCodeScannerResult(codeScannerLocalAction))
            is Result.Success -> sendSuccess(result.success.toLocalActionRequestCodeScannerResult(codeScannerLocalAction))
        }
        closeLocalAction()
    }

    /**
     * Only parse errors are caught; an exception from the conversion or the use case leaves the
     * bridge method.
     */
    @JavascriptInterface
    fun ocrCapture(request: String) {
        val entity = try {
            try {
                Gson().fromJson(request, OcrCaptureRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
        } catch (e: JsonException) {
            logParsingError(request)
            return
        }
        // Stored before the start event so onOcrCaptureResult can address its reply.
        ocrCaptureLocalAction = entity.toLocalActionRequestOcrCapture()
        startLocalAction(ocrCaptureRequestUseCase(ocrCaptureLocalAction))
    }

    /**
     * Maps the OCR outcome with the aliased extension against the stored request, answers it, then
     * closes the OCR screen.
     */
    fun onOcrCaptureResult(result: Result<OcrCapture, OcrCaptureError>) {
        when (result) {
            is Result.Error -> sendError(result.error.toOcrCaptureLocalActionResponse(ocrCaptureLocalAction))
            is Result.Success -> sendSuccess(result.success.toOcrCaptureLocalActionResponse(ocrCaptureLocalAction))
        }
        closeLocalAction()
    }

    /**
     * Takes no outcome and always answers success for the stored browser request; it sends no
     * CloseLocalAction.
     */
    fun onOpenUrlInBrowserResult() {
        sendSuccess(LocalActionResponse.Success.OpenUrlInBrowser(openUrlInBrowserLocalAction))
    }

    /**
     * An error is mapped with the stored request into a failure, a success becomes an
     * OpenUrlInWebView success; either way the in-WebView screen is then closed.
     */
    fun onOpenUrlInWebViewResult(result: Result<Unit, OpenUrlError>) {
        when (result) {
            is Result.Error -> sendError(result.error.toLocalActionResponseError(openUrlInWebViewLocalAction))
            is Result.Success -> sendSuccess(LocalActionResponse.Success.OpenUrlInWebView(openUrlInWebViewLocalAction))
        }
        closeLocalAction()
    }

    @JavascriptInterface
    fun getPushNotificationToken(request: String) {
        try {
            val entity = try {
                Gson().fromJson(request, GetPushNotificationTokenRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
            val localActionRequest = entity.toLocalActionRequestGetPushNotificationToken()
            // Only a Failure or a GetPushNotificationToken success is answered; other response
            // types get no reply.
            viewModelScope.launch {
                when (val response = pushNotificationUseCase(localActionRequest)) {
                    is LocalActionResponse.Failure -> {
                        sendError(response)
                    }
                    is LocalActionResponse.Success.GetPushNotificationToken -> {
                        sendSuccess(response)
                    }
                    else -> Unit
                }
            }
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }

    /**
     * The start-call use case is called directly on the bridge thread, not in a coroutine. Its
     * response is sent to the page like the others.
     */
    @JavascriptInterface
    fun startCall(request: String) {
        try {
            val entity = try {
                Gson().fromJson(request, StartCallRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
            val localActionResponse = startCallRequestUseCase(entity.toLocalActionRequestStartCall())
            // Only a Failure or a StartCall success is answered; any other response type is
            // ignored.
            when (localActionResponse) {
                is LocalActionResponse.Failure -> sendError(localActionResponse)
                is LocalActionResponse.Success.StartCall -> sendSuccess(localActionResponse)
                else -> Unit
            }
        } catch (e: JsonException) {
            logParsingError(request)
        }
    }

    /**
     * The page gets no reply for a request that fails to parse; only the raw request text is
     * logged.
     */
    private fun logParsingError(request: String) {
        val message = "Unable to parse request: $request"
        // Timber may fail while formatting the message; fall back to Logcat then
        try {
            Timber.e(null as Throwable?, message, null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: $message", e)
        }
    }

    /**
     * Used where an exception is raised before a LocalActionRequest exists, so the callback is
     * taken from the raw request entity.
     */
    private fun sendError(digitalFlowException: DigitalFlowException, callback: String) {
        postToJavaScript(digitalFlowException.toFailureResultEntity().toJavaScript(callback))
    }

    /**
     * Built by injection with the same use cases as the ViewModel. create ignores modelClass and
     * always returns a DigitalFlowViewModel cast to T; the cast is unchecked, so this factory must
     * only be asked for DigitalFlowViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    class Factory @Inject constructor(
        private val systemInfoUseCase: SystemInfoUseCase,
        private val mediaCaptureRequestUseCase: MediaCaptureRequestUseCase,
        private val mediaCaptureResponseUseCase: MediaCaptureResponseUseCase,
        private val gpsLocationRequestUseCase: GpsLocationRequestUseCase,
        private val fileUploadRequestUseCase: FileUploadRequestUseCase,
        private val deviceStorageSetUseCase: DeviceStorageSetUseCase,
        private val deviceStorageHasUseCase: DeviceStorageHasUseCase,
        private val deviceStorageGetUseCase: DeviceStorageGetUseCase,
        private val deviceStorageRemoveUseCase: DeviceStorageRemoveUseCase,
        private val getMediaRequestUseCase: GetMediaRequestUseCase,
        private val codeScannerRequestUseCase: CodeScannerRequestUseCase,
        private val openUrlInBrowserRequestUseCase: OpenUrlInBrowserRequestUseCase,
        private val openUrlInWebViewRequestUseCase: OpenUrlInWebViewRequestUseCase,
        private val ocrCaptureRequestUseCase: OcrCaptureRequestUseCase,
        private val pushNotificationUseCase: PushNotificationUseCase,
        private val startCallRequestUseCase: StartCallRequestUseCase,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Arguments are passed by name, so the order of the use cases in the two constructors
            // does not have to match.
            return DigitalFlowViewModel(
                systemInfoUseCase = systemInfoUseCase,
                mediaCaptureRequestUseCase = mediaCaptureRequestUseCase,
                mediaCaptureResponseUseCase = mediaCaptureResponseUseCase,
                gpsLocationRequestUseCase = gpsLocationRequestUseCase,
                fileUploadRequestUseCase = fileUploadRequestUseCase,
                deviceStorageSetUseCase = deviceStorageSetUseCase,
                deviceStorageHasUseCase = deviceStorageHasUseCase,
                deviceStorageGetUseCase = deviceStorageGetUseCase,
                deviceStorageRemoveUseCase = deviceStorageRemoveUseCase,
                getMediaRequestUseCase = getMediaRequestUseCase,
                codeScannerRequestUseCase = codeScannerRequestUseCase,
                openUrlInBrowserRequestUseCase = openUrlInBrowserRequestUseCase,
                openUrlInWebViewRequestUseCase = openUrlInWebViewRequestUseCase,
                ocrCaptureRequestUseCase = ocrCaptureRequestUseCase,
                pushNotificationUseCase = pushNotificationUseCase,
                startCallRequestUseCase = startCallRequestUseCase,
            ) as T
        }
    }

}

/*
 * Represents the outcome of a local device action, and every outcome carries the request it
 * answers. The sealed hierarchy splits into Success variants, one per kind of request, each
 * holding that action's result data, and Failure variants that name only a reason. Because both
 * levels are sealed, a `when` over a response can be exhaustive, and adding a variant will flag
 * every consumer that needs updating.
 */
package com.lanmezo.digitalflow.repository

import android.net.Uri

sealed class LocalActionResponse {
    /**
     * Each Success subclass narrows this to its own request subtype. Failures keep the general
     * type, so any failure reason can answer any kind of request.
     */
    abstract val request: LocalActionRequest.ExpectedResponse

    sealed class Success : LocalActionResponse() {

        /**
         * The boolean flags report device capabilities alongside the version, platform and
         * application identifier strings.
         */
        data class SystemInfo(
            override val request: LocalActionRequest.ExpectedResponse.SystemInfo,
            val version: String,
            val platform: String,
            val isBackCameraAvailable: Boolean,
            val isOcrAvailable: Boolean,
            val applicationIdentifier: String,
            val isCallAvailable: Boolean,
            val isPushNotificationAvailable: Boolean
        ) : Success()

        /**
         * The captured media arrives twice: as a Uri reference and as base64 content in media64.
         * The type and source enums tell photo from video and camera from gallery.
         */
        data class MediaCapture(
            override val request: LocalActionRequest.ExpectedResponse.MediaCapture,
            val uri: Uri,
            val media64: String,
            val extension: String,
            val type: MediaType,
            val source: MediaSource,
        ) : Success() {
            enum class MediaType {
                Photo,
                Video
            }

            enum class MediaSource {
                Camera,
                Gallery
            }
        }

        data class GpsLocation(
            override val request: LocalActionRequest.ExpectedResponse.GpsLocation,
            val longitude: Double,
            val latitude: Double
        ) : Success()

        /**
         * This shares the FileUpload request type with FileUploadSuccess, so one request can
         * receive progress responses and a success. Computing a fraction such as 512 sent of 2048
         * total (0.25) needs a guard for a totalSize of 0.
         */
        data class FileUploadProgress(
            override val request: LocalActionRequest.ExpectedResponse.FileUpload,
            val totalSize: Int,
            val sentSize: Int
        ) : Success()

        data class FileUploadSuccess(
            override val request: LocalActionRequest.ExpectedResponse.FileUpload
        ) : Success()

        /**
         * There is no payload here; the response type alone confirms that the value was stored.
         */
        data class DeviceStorageSet(override val request: LocalActionRequest.ExpectedResponse.DeviceStorageSet) : Success()

        /**
         * The has flag answers the request rather than failing, so a missing key yields has =
         * false.
         */
        data class DeviceStorageHas(
            override val request: LocalActionRequest.ExpectedResponse.DeviceStorageHas,
            val has: Boolean
        ) : Success()

        data class DeviceStorageGet(
            override val request: LocalActionRequest.ExpectedResponse.DeviceStorageGet,
            val value: String
        ) : Success()

        data class DeviceStorageRemove(override val request: LocalActionRequest.ExpectedResponse.DeviceStorageRemove) : Success()

        data class GetMedia(
            override val request: LocalActionRequest.ExpectedResponse.GetMedia,
            val media64: String
        ) : Success()

        data class CodeScanner(
            override val request: LocalActionRequest.ExpectedResponse.CodeScanner,
            val value: String
        ) : Success()

        /**
         * The two OpenUrl variants mirror the request's split between opening in the external
         * browser and opening in a web view.
         */
        data class OpenUrlInBrowser(
            override val request: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser
        ) : Success()

        data class OpenUrlInWebView(
            override val request: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView
        ) : Success()

        data class GetPushNotificationToken(
            override val request: LocalActionRequest.ExpectedResponse.GetPushNotificationToken,
            val token: String
        ) : Success()

        data class OcrCapture(
            override val request: LocalActionRequest.ExpectedResponse.OcrCapture,
            val text: String
        ) : Success()

        data class StartCall(override val request: LocalActionRequest.ExpectedResponse.StartCall) : Success()
        /**
         * The payload is an uninterpreted string handed back with the ready signal.
         */
        data class FlowReady(
            override val request: LocalActionRequest.ExpectedResponse.FlowReady,
            val payload: String
        ) : Success()
    }

    /**
     * These are plain classes rather than data classes, so equality is by identity: two
     * UserCanceled instances for the same request are not equal.
     */
    sealed class Failure : LocalActionResponse() {
        class UserCanceled(override val request: LocalActionRequest.ExpectedResponse) : Failure()
        class PermissionDenied(override val request: LocalActionRequest.ExpectedResponse) : Failure()
        class Internal(override val request: LocalActionRequest.ExpectedResponse) : Failure()
        class DiskOutOfSpace(override val request: LocalActionRequest.ExpectedResponse) : Failure()
        class TokenExpired(override val request: LocalActionRequest.ExpectedResponse) : Failure()
        class NetworkError(override val request: LocalActionRequest.ExpectedResponse) : Failure()
        class UnknownKey(override val request: LocalActionRequest.ExpectedResponse) : Failure()
        class UnknownMediaId(override val request: LocalActionRequest.ExpectedResponse) : Failure()
        class UnsupportedClearUrl(override val request: LocalActionRequest.ExpectedResponse) : Failure()
        class MalformedUrl(override val request: LocalActionRequest.ExpectedResponse) : Failure()
        class InvalidCallUrl(override val request: LocalActionRequest.ExpectedResponse) : Failure()
    }
}

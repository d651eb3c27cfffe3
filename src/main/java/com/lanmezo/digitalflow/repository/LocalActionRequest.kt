/*
 * Defines the closed set of device-side action requests as immutable values. Requests that expect
 * a reply sit under ExpectedResponse and carry a callback string. GpsLocationStop and Close carry
 * no callback. The nested sealed groups GpsLocation, GetMedia and OpenUrl let a `when` branch on a
 * whole family at once. GpsLocation and GetMedia also expose a shared property, isFine or uri,
 * without a cast. Every leaf is a data class or an object, so requests compare by value, and the
 * two Regex-holding classes supply their own equality.
 */
package com.lanmezo.digitalflow.repository

import android.net.Uri
import java.io.File
import java.net.URL
import kotlin.text.Regex

sealed class LocalActionRequest {
    sealed class ExpectedResponse : LocalActionRequest() {
        /**
         * Each leaf takes this as a constructor property and includes it in equals and hashCode.
         * Two requests that differ only in callback are therefore unequal.
         */
        abstract val callback: String

        data class SystemInfo(override val callback: String) : ExpectedResponse()
        data class MediaCapture(
            override val callback: String,
            val isCameraAllowed: Boolean,
            val isGalleryAllowed: Boolean,
            val isPhotoAllowed: Boolean,
            val photoMaxSize: Int?,
            val photoTargetWeight: Int?,
            val isVideoAllowed: Boolean,
            val videoMaxSize: Int?,
        ) : ExpectedResponse()

        /**
         * Declaring isFine here lets code handle Once and Continuous alike when it only needs the
         * accuracy choice.
         */
        sealed class GpsLocation : ExpectedResponse() {
            abstract val isFine: Boolean

            data class Once(
                override val callback: String,
                override val isFine: Boolean,
            ) : GpsLocation()

            data class Continuous(
                override val callback: String,
                override val isFine: Boolean,
                val threshold: Int,
            ) : GpsLocation()
        }

        data class FileUpload(
            override val callback: String,
            val uri: String,
            val file: File,
            val targetFilename: String,
            val apiUrl: String,
            val jwt: String,
        ) : ExpectedResponse()

        data class DeviceStorageSet(
            override val callback: String,
            val key: String,
            val value: String,
        ) : ExpectedResponse()

        data class DeviceStorageHas(
            override val callback: String,
            val key: String,
        ) : ExpectedResponse()

        data class DeviceStorageGet(
            override val callback: String,
            val key: String,
        ) : ExpectedResponse()

        /**
         * Unlike the set, has and get requests, the key here is a Regex rather than a literal
         * string.
         */
        data class DeviceStorageRemove(
            override val callback: String,
            val key: Regex,
        ) : ExpectedResponse() {
            // Regex has no value equality, so compare by pattern text
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Comparing javaClass rejects null, since null?.javaClass is null, and also
                // rejects any other request type.
                if (javaClass != other?.javaClass) return false

                other as DeviceStorageRemove

                if (callback != other.callback) return false
                // Regex.toString returns only the pattern text, so two keys with the same text but
                // different RegexOption sets count as equal.
                if (key.toString() != other.key.toString()) return false

                return true
            }

            override fun hashCode(): Int {
                var result = callback.hashCode()
                // Hashes the same two values that equals compares, with the data-class style
                // multiplier of 31, so equal requests always get equal hash codes.
                result = 31 * result + key.toString().hashCode()
                return result
            }
        }

        /**
         * Declaring uri here lets a handler read it from Photo or Video without checking which one
         * it has.
         */
        sealed class GetMedia : ExpectedResponse() {
            abstract val uri: Uri

            data class Photo(
                override val callback: String,
                override val uri: Uri
            ) : GetMedia()

            data class Video(
                override val callback: String,
                override val uri: Uri
            ) : GetMedia()
        }

        data class CodeScanner(
            override val callback: String,
            val pattern: Regex,
        ) : ExpectedResponse() {
            // Regex has no value equality, so compare by pattern text
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as CodeScanner

                if (callback != other.callback) return false
                // As in DeviceStorageRemove, only the pattern text matters, and regex options are
                // ignored.
                if (pattern.toString() != other.pattern.toString()) return false

                return true
            }

            override fun hashCode(): Int {
                var result = callback.hashCode()
                result = 31 * result + pattern.toString().hashCode()
                return result
            }
        }

        sealed class OpenUrl : ExpectedResponse() {
            data class OpenUrlInBrowser(
                override val callback: String,
                val url: URL,
            ) : OpenUrl()

            data class OpenUrlInWebView(
                override val callback: String,
                val url: URL,
            ) : OpenUrl()
        }

        data class GetPushNotificationToken(override val callback: String) : ExpectedResponse()

        data class OcrCapture(
            override val callback: String,
            val ratio: Float,
        ) : ExpectedResponse()

        data class StartCall(
            override val callback: String,
            val uri: Uri
        ) : ExpectedResponse()

        data class FlowReady(override val callback: String) : ExpectedResponse()
        data class FlowError(override val callback: String) : ExpectedResponse()
    }

    /**
     * This is not an ExpectedResponse, so it has no callback. As an object it is a single instance
     * and compares by identity.
     */
    object GpsLocationStop: LocalActionRequest()

    /**
     * Like GpsLocationStop, this is a callback-free singleton outside the ExpectedResponse family.
     */
    object Close : LocalActionRequest()
}

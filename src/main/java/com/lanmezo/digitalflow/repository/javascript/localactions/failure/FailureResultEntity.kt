/*
 * Failure results serialized with Gson under a "failure" key as a ResultEntity. Failure is a
 * sealed interface with two variants, GenericFailure carrying only a code and FileUploadFailure
 * also carrying the upload id, so one wrapper covers both general and per-upload errors.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.failure

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class FailureResultEntity(
    @SerializedName("failure")
    val failure: Failure
) : ResultEntity {

    sealed interface Failure {
        /**
         * Each constant's SerializedName sets its JSON string, so Kotlin names can change without
         * changing the wire values.
         */
        enum class Code {
            @SerializedName("USER_CANCELED")
            UserCanceled,

            @SerializedName("PERMISSION_DENIED")
            PermissionDenied,

            @SerializedName("INTERNAL")
            Internal,

            @SerializedName("DISK_OUT_OF_SPACE")
            DiskOutOfSpace,

            @SerializedName("TOKEN_EXPIRED")
            TokenExpired,

            @SerializedName("NETWORK_ERROR")
            NetworkError,

            @SerializedName("UNKNOWN_KEY")
            UnknownKey,

            @SerializedName("UNKNOWN_MEDIA_ID")
            UnknownMediaId,

            @SerializedName("UNSUPPORTED_CLEAR_URL")
            UnsupportedClearUrl,

            @SerializedName("MALFORMED_URL")
            MalformedUrl,

            @SerializedName("INVALID_CALL_URL")
            InvalidCallUrl,
        }
    }

    data class GenericFailure(
        @SerializedName("code")
        val code: Failure.Code,
    ) : Failure


    /**
     * The uri is written under "id", the same key the upload request uses, so the caller can match
     * the failure to its upload.
     */
    data class FileUploadFailure(
        @SerializedName("id")
        val uri: String,

        @SerializedName("code")
        val code: Failure.Code,
    ) : Failure
}

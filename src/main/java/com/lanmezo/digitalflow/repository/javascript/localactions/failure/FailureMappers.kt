/*
 * Turns a local action failure into the entity the page receives. Each failure case maps to the
 * code of the same name. The original request decides the entity's shape: an upload request also
 * carries its uri.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.failure

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.javascript.localactions.failure.FailureResultEntity.Failure.Code

/**
 * An upload failure also names the media it was about ("id").
 */
fun LocalActionResponse.Failure.toFailureResultEntity(): FailureResultEntity {
    // This when is used as a value and has no else branch, so a new failure type will not compile
    // until it is given a code here.
    val code = when (this) {
        is LocalActionResponse.Failure.UserCanceled -> Code.UserCanceled
        is LocalActionResponse.Failure.PermissionDenied -> Code.PermissionDenied
        is LocalActionResponse.Failure.Internal -> Code.Internal
        is LocalActionResponse.Failure.DiskOutOfSpace -> Code.DiskOutOfSpace
        is LocalActionResponse.Failure.TokenExpired -> Code.TokenExpired
        is LocalActionResponse.Failure.NetworkError -> Code.NetworkError
        is LocalActionResponse.Failure.UnknownKey -> Code.UnknownKey
        is LocalActionResponse.Failure.UnknownMediaId -> Code.UnknownMediaId
        is LocalActionResponse.Failure.UnsupportedClearUrl -> Code.UnsupportedClearUrl
        is LocalActionResponse.Failure.MalformedUrl -> Code.MalformedUrl
        is LocalActionResponse.Failure.InvalidCallUrl -> Code.InvalidCallUrl
    }
    // The local copy lets the is check below smart-cast the request, which a property of another
    // class does not allow.
    val request = request
    return FailureResultEntity(
        failure = when (request) {
            is LocalActionRequest.ExpectedResponse.FileUpload -> FailureResultEntity.FileUploadFailure(uri = request.uri, code = code)
            else -> FailureResultEntity.GenericFailure(code = code)
        }
    )
}

/*
 * Translates file-upload library results into local-action responses, so upload outcomes reach
 * callers in the same Success/Failure form as other local actions, each tagged with its
 * originating request.
 */
package com.lanmezo.digitalflow.repository.localactions.fileupload

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.fileupload.FileUploadError
import com.lanmezo.fileupload.FileUploadProgress

/**
 * Only an expired token and a lost network keep their own failure kinds; I/O, oversized-file and
 * unknown errors all become Internal.
 */
fun FileUploadError.toSdfLocalActionError(request: LocalActionRequest.ExpectedResponse.FileUpload): LocalActionResponse.Failure =
    when (this) {
        is FileUploadError.Io -> LocalActionResponse.Failure.Internal(request)
        is FileUploadError.FileOverSized -> LocalActionResponse.Failure.Internal(request)
        is FileUploadError.TokenExpired -> LocalActionResponse.Failure.TokenExpired(request)
        is FileUploadError.Unknown -> LocalActionResponse.Failure.Internal(request)
        is FileUploadError.NetworkUnavailable -> LocalActionResponse.Failure.NetworkError(request)
    }

/**
 * Passes total before current, both narrowed with toInt.
 */
fun FileUploadProgress.toSdfLocalActionResult(request: LocalActionRequest.ExpectedResponse.FileUpload) =
    LocalActionResponse.Success.FileUploadProgress(request, total.toInt(), current.toInt())

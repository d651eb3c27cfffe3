/*
 * Converts the remote datasource's upload results into this module's public types, so callers
 * never handle remote classes. Each ProgressResult keeps its variant: progress is copied field by
 * field, success stays Unit, and errors map one-to-one.
 */
package com.lanmezo.fileupload

import com.lanmezo.fileupload.datasource.remote.RemoteError
import com.lanmezo.fileupload.datasource.remote.RemoteProgress
import com.lanmezo.pratik.ProgressResult

internal fun ProgressResult<RemoteProgress, Unit, RemoteError>.toFileUploadProgressResult(): ProgressResult<FileUploadProgress, Unit, FileUploadError> {
    return when (this) {
        is ProgressResult.Progress -> ProgressResult.Progress(progress.toFileUploadProgress())
        is ProgressResult.Success -> ProgressResult.Success(Unit)
        is ProgressResult.Error -> ProgressResult.Error(error.toFileUploadError())
    }
}

internal fun RemoteError.toFileUploadError(): FileUploadError {
    // There is no else branch, so a new RemoteError value stops compilation here until it is
    // mapped.
    return when (this) {
        RemoteError.FileOverSized -> FileUploadError.FileOverSized
        RemoteError.Io -> FileUploadError.Io
        RemoteError.NetworkUnavailable -> FileUploadError.NetworkUnavailable
        RemoteError.TokenExpired -> FileUploadError.TokenExpired
        RemoteError.Unknown -> FileUploadError.Unknown
    }
}

internal fun RemoteProgress.toFileUploadProgress(): FileUploadProgress {
    // For example, RemoteProgress(current = 512, total = 2048) becomes FileUploadProgress(512,
    // 2048), a quarter done.
    return FileUploadProgress(
        current = current,
        total = total
    )
}

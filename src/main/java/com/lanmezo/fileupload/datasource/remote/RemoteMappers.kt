/*
 * Converts Retrofit responses and thrown exceptions into the final ProgressResult of an upload.
 */
package com.lanmezo.fileupload.datasource.remote

import com.lanmezo.pratik.ProgressResult

import java.io.IOException
import java.net.HttpURLConnection

import retrofit2.Response

internal fun Response<Void>.toProgressResult(): ProgressResult<RemoteProgress, Unit, RemoteError> = when {
    isSuccessful -> ProgressResult.Success(Unit)
    else -> ProgressResult.Error(code().toRemoteError())
}


/**
 * Only 400 and 401 have their own errors; any other code, such as 500 or 403, becomes Unknown.
 */
internal fun Int.toRemoteError() = when (this) {
    HttpURLConnection.HTTP_BAD_REQUEST -> RemoteError.FileOverSized
    HttpURLConnection.HTTP_UNAUTHORIZED -> RemoteError.TokenExpired
    else -> RemoteError.Unknown
}

/**
 * Any IOException, including timeouts and dropped connections, maps to Io; every other exception
 * becomes Unknown.
 */
internal fun Exception.toProgressResult(): ProgressResult.Error<RemoteProgress, Unit, RemoteError> =
    ProgressResult.Error(
        when (this) {
            is IOException -> RemoteError.Io
            else -> RemoteError.Unknown
        }
    )

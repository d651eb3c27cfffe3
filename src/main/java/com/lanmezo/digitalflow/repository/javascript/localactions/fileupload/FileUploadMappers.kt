/*
 * Maps file-upload JSON entities to and from the repository's LocalActionRequest and
 * LocalActionResponse types. Requests become FileUpload requests with a resolved File, and
 * progress and success responses become result entities keyed by the request's uri.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.fileupload

import android.net.Uri
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.javascript.DigitalFlowException
import java.io.File

private fun fetch(uri: String): File {
    val parsed = Uri.parse(uri)
    val path = parsed.path ?: throw DigitalFlowException.FileNotFoundException("No file found at location: $uri")
    return File(path)
}

internal fun LocalActionResponse.Success.FileUploadProgress.toFileUploadResultEntityProgress(): FileUploadResultEntityProgress =
    FileUploadResultEntityProgress(
        FileUploadResultEntityProgress.Progress(
            uri = this.request.uri,
            totalSize = this.totalSize,
            sentSize = this.sentSize
        )
    )

internal fun LocalActionResponse.Success.FileUploadSuccess.toFileUploadResultEntitySuccess(): FileUploadResultEntitySuccess =
    FileUploadResultEntitySuccess(
        FileUploadResultEntitySuccess.Success(this.request.uri)
    )

/**
 * The arguments are positional, in the order callback, uri, File, filename, apiUrl, jwt. fetch
 * runs here, so a uri with no path throws while mapping, before any FileUpload request exists.
 */
internal fun FileUploadRequestEntity.toLocalActionRequestFileUpload(): LocalActionRequest.ExpectedResponse.FileUpload =
    LocalActionRequest.ExpectedResponse.FileUpload(
        this.callback,
        this.parameters.uri,
        fetch(this.parameters.uri),
        this.parameters.filename,
        this.parameters.apiUrl,
        this.parameters.jwt
    )

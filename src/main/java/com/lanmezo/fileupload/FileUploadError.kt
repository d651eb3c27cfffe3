/*
 * A closed set of upload failures for callers, mapped one-to-one from the remote layer's errors.
 */
package com.lanmezo.fileupload

sealed class FileUploadError {
    object FileOverSized : FileUploadError()
    object TokenExpired : FileUploadError()
    object NetworkUnavailable : FileUploadError()
    object Io : FileUploadError()
    object Unknown : FileUploadError()
}

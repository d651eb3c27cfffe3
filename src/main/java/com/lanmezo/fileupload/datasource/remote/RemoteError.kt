/*
 * The failure kinds an upload can end with, taken from HTTP status codes, exceptions or a missing
 * network.
 */
package com.lanmezo.fileupload.datasource.remote

sealed class RemoteError {
    object FileOverSized : RemoteError()

    object TokenExpired : RemoteError()

    object NetworkUnavailable : RemoteError()

    object Io : RemoteError()

    object Unknown : RemoteError()
}

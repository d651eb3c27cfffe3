/*
 * Contract for uploading a file to a URL with a token, returned as a flow of progress, success or
 * RemoteError results.
 */
package com.lanmezo.fileupload.datasource.remote

import com.lanmezo.pratik.ProgressResult

import java.io.File

import kotlinx.coroutines.flow.Flow

interface RemoteDatasource {
    fun upload(
        url: String,
        token: String,
        file: File,
        fileName: String,
    ): Flow<ProgressResult<RemoteProgress, Unit, RemoteError>>
}

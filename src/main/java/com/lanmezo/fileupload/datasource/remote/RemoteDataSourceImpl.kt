/*
 * Turns one upload into a flow. It checks connectivity, builds a multipart request whose file part
 * reports progress while OkHttp writes it, calls the API, then emits one success or error result
 * and closes. Progress events come from the request body's write loop, so they arrive before the
 * final result.
 */
package com.lanmezo.fileupload.datasource.remote

import android.util.Log

import com.lanmezo.pratik.ProgressResult
import com.lanmezo.pratik.logs.Logger

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import okhttp3.MultipartBody

import timber.log.Timber

internal class RemoteDataSourceImpl @Inject constructor(
    private val networkHandler: NetworkHandler,
    private val remoteApi: RemoteApi,
) : RemoteDatasource {
    @ExperimentalCoroutinesApi
    override fun upload(
        url: String,
        token: String,
        file: File,
        fileName: String,
    ): Flow<ProgressResult<RemoteProgress, Unit, RemoteError>> = callbackFlow {
        // Without a connection nothing is sent; the flow emits NetworkUnavailable and ends.
        if (!networkHandler.isConnected) {
            trySend(
                ProgressResult.Error(
                    RemoteError.NetworkUnavailable
                )
            )
            // Closing the channel ends the flow; callbackFlow requires the channel to be closed
            // before the block returns.
            close()
            return@callbackFlow
        }

        val body = ProgressRequestBody(file) { progress: Long, max: Long ->
            trySend(
                ProgressResult.Progress(
                    RemoteProgress(progress, max)
                )
            )
        }

        val filePart: MultipartBody.Part = MultipartBody.Part.createFormData("file", fileName, body)
        val namePart: MultipartBody.Part = MultipartBody.Part.createFormData("name", fileName)

        try {
            val result = remoteApi.upload(url, "Bearer $token", filePart, namePart)
            trySend(result.toProgressResult())
        } catch (exception: Exception) {
            val message = exception.message.toString()
            // If Timber itself throws, the failure goes to Android's log, so the error result is
            // still emitted.
            try {
                Timber.e(exception, message, null)
            } catch (logException: Exception) {
                Log.e(Logger.tag, "Unable to log: $message", logException)
            }
            trySend(exception.toProgressResult())
        }
        close()
    }
}

/*
 * Loads the bitmap for a GetMedia request on a background dispatcher and maps it to a response.
 * Photo requests read the image itself; video requests read a thumbnail. The content resolver
 * supplies the MIME type for the data URI. Known failures become typed failure responses rather
 * than thrown exceptions.
 */
package com.lanmezo.digitalflow.repository.localactions.getmedia

import android.content.ContentResolver
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.repositories.media.MediaRepository
import java.io.FileNotFoundException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetMediaRequestUseCase @Inject constructor(
    private val contentResolver: ContentResolver,
    private val mediaRepository: MediaRepository
) {

    /**
     * The dispatcher is a parameter so callers, for example tests, can supply their own.
     * Dispatchers.IO is the default because the repository and resolver calls block.
     */
    suspend operator fun invoke(
        request: LocalActionRequest.ExpectedResponse.GetMedia,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): LocalActionResponse = withContext(coroutineDispatcher) {
        try {
            // The when is exhaustive over the two GetMedia subtypes, so adding a subtype will not
            // compile until it gets a branch here.
            val bitmap = when (request) {
                is LocalActionRequest.ExpectedResponse.GetMedia.Photo ->
                    mediaRepository.getBitmap(request.uri)
                is LocalActionRequest.ExpectedResponse.GetMedia.Video ->
                    mediaRepository.getVideoThumbnailBitmap(request.uri)
            }
            // The MIME type is looked up from the same URI the bitmap was read from.
            bitmap.toGetMediaResultEntity(request, contentResolver.getType(request.uri))
        } catch (e: FileNotFoundException) {
            // A missing file means the URI does not point to existing media, so it is reported as
            // an unknown media id.
            Logger.e("No file found, request : $request", e)
            LocalActionResponse.Failure.UnknownMediaId(
                request
            )
        } catch (e: IllegalArgumentException) {
            Logger.e("$request not supported", e)
            // An unsupported request is treated as an internal failure, not as the caller's bad
            // id.
            LocalActionResponse.Failure.Internal(
                request
            )
        } catch (e: NullPointerException) {
            // A null pointer during loading is reported the same way as a missing file.
            Logger.e("parameters.mediaType $request", e)
            LocalActionResponse.Failure.UnknownMediaId(
                request
            )
        }
    }

}

/*
 * Turns the outcome of a media capture into the response for the local action request that asked
 * for it. A failed capture goes through the error's toSdfLocalActionError with the original
 * request. A successful one is mapped together with a thumbnail bitmap, which the media repository
 * loads by the photo or video call that matches the media's type. All of this runs inside
 * withContext on the given dispatcher, IO by default, so the thumbnail load stays off the caller's
 * thread.
 */
package com.lanmezo.digitalflow.repository.localactions.mediacapture

import android.graphics.Bitmap
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.domain.entities.MediaType
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.repositories.media.MediaRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaCaptureResponseUseCase @Inject constructor(
    private val mediaRepository: MediaRepository
) {

    suspend operator fun invoke(
        mediaCaptureRequest: LocalActionRequest.ExpectedResponse.MediaCapture,
        result: Result<Media, MediaCaptureError>,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): LocalActionResponse? {
        // The thumbnail fetch is a suspend call made inside this block, so it runs on the chosen
        // dispatcher.
        return withContext(coroutineDispatcher) {
            when (result) {
                is Result.Error -> result.error.toSdfLocalActionError(mediaCaptureRequest)
                is Result.Success -> {
                    val media = result.success
                    media.toSdfLocalActionResponseMediaCapture(
                        request = mediaCaptureRequest,
                        bitmap = media.getThumbnailBitmap()
                    )
                }
            }
        }
    }

    /**
     * Both branches pass the media's uri and size, and the when is an expression, so a new
     * MediaType will not compile until it gets a branch here.
     */
    private suspend fun Media.getThumbnailBitmap(): Bitmap {
        return when (this.type) {
            MediaType.Photo -> mediaRepository.getPhotoThumbnailBitmap(this.uri, this.size)
            MediaType.Video -> mediaRepository.getVideoThumbnailBitmap(this.uri, this.size)
        }
    }
}

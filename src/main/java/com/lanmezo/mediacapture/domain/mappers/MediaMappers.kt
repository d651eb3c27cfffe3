/*
 * Converts between the repository's media record and the domain Media, adding the kind and origin
 * that the repository record does not carry.
 */
package com.lanmezo.mediacapture.domain.mappers

import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.domain.entities.MediaSource
import com.lanmezo.mediacapture.domain.entities.MediaType
import com.lanmezo.mediacapture.repo.MediaCaptureError
import com.lanmezo.mediacapture.repo.entities.MediaRepo
import com.lanmezo.mediacapture.repo.mappers.toExtension
import com.lanmezo.pratik.Result

internal fun MediaRepo.toMedia(type: MediaType, source: MediaSource) =
    Media(uri, mimeType, mimeType.toExtension(), size, type, source)

/**
 * Only the success value is mapped; an error passes through unchanged and keeps its repository
 * error type.
 */
internal fun Result<MediaRepo, MediaCaptureError>.toMedia(
    type: MediaType,
    source: MediaSource
): Result<Media, MediaCaptureError> = when (this) {
    is Result.Success -> Result.Success(success.toMedia(type, source))
    is Result.Error -> Result.Error(error)
}

/**
 * Drops extension, type and source, so mapping back to Media needs type and source supplied again.
 */
internal fun Media.toMediaRepo() = MediaRepo(uri, mimeType, size)

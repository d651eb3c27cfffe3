/*
 * Converts a stored video into a new media record within maxSize, returning the record or an
 * error.
 */
package com.lanmezo.mediacapture.repo.converter

import com.lanmezo.mediacapture.repo.MediaCaptureError
import com.lanmezo.mediacapture.repo.entities.MediaRepo
import com.lanmezo.pratik.Result

interface VideoConverter {
    suspend fun process(source: MediaRepo, maxSize: Int, targetString: String): Result<MediaRepo, MediaCaptureError>
}

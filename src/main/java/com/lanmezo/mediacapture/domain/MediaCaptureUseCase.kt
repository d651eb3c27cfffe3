/*
 * Sits between the presenter and MediaCaptureRepository, turning repository results into Media
 * entities tagged with a MediaType and a MediaSource. initCamera has to run before the CameraX
 * getters. getImageCapture and getVideoCapture throw IllegalStateException when the repository
 * returns null for a use case that was never set up. The capture, resize and gallery calls
 * suspend, while stopRecording and the getters do not.
 */
package com.lanmezo.mediacapture.domain

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.lifecycle.ProcessCameraProvider

import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.domain.entities.MediaSource
import com.lanmezo.mediacapture.domain.entities.MediaType
import com.lanmezo.mediacapture.domain.mappers.toMedia
import com.lanmezo.mediacapture.domain.mappers.toMediaRepo
import com.lanmezo.mediacapture.repo.MediaCaptureError
import com.lanmezo.mediacapture.repo.MediaCaptureRepository
import com.lanmezo.pratik.Result

import javax.inject.Inject

class MediaCaptureUseCase @Inject constructor(
    private val mediaCaptureRepository: MediaCaptureRepository
) {
    /**
     * Sets up the provider first, then only the use cases asked for. For example, initCamera(true,
     * null, false) never requests video capture.
     */
    suspend fun initCamera(initPhotoCapture: Boolean, photoMaxSize: Int?, initVideoCapture: Boolean) {
        mediaCaptureRepository.initCameraProvider()
        if (initPhotoCapture) {
            mediaCaptureRepository.initImageCapture(photoMaxSize)
        }
        if (initVideoCapture) {
            mediaCaptureRepository.initVideoCapture()
        }
    }

    suspend fun takePhoto(): Result<Media, MediaCaptureError> {
        return mediaCaptureRepository.takePhoto().toMedia(MediaType.Photo, MediaSource.Camera)
    }

    /**
     * Keeps the input's type and source on the result, so a resized gallery photo stays tagged
     * Gallery. Null maxSize or targetWeight values reach the repository unchanged.
     */
    suspend fun resizeAndSave(
        media: Media,
        maxSize: Int?,
        targetWeight: Int?
    ): Result<Media, MediaCaptureError> {
        return mediaCaptureRepository.resizeAndStore(media.toMediaRepo(), maxSize, targetWeight)
            .toMedia(media.type, media.source)
    }

    fun getCameraProvider(): ProcessCameraProvider = mediaCaptureRepository.getCameraProvider()

    fun getCameraSelector(): CameraSelector = mediaCaptureRepository.getCameraSelector()

    fun getCameraPreview(): Preview = mediaCaptureRepository.getPreview()

    fun getImageCapture(): ImageCapture =
        mediaCaptureRepository.getImageCapture() ?: error("Image capture was not initialized")

    fun getVideoCapture(): VideoCapture =
        mediaCaptureRepository.getVideoCapture() ?: error("Video capture was not initialized")

    /**
     * Every item is tagged Photo from Gallery; getVideos does the same with Video.
     */
    suspend fun getPhotos(): List<Media> {
        return mediaCaptureRepository.getPhotos().map { it.toMedia(MediaType.Photo, MediaSource.Gallery) }
    }

    suspend fun getVideos(): List<Media> {
        return mediaCaptureRepository.getVideos().map { it.toMedia(MediaType.Video, MediaSource.Gallery) }
    }

    suspend fun recordVideo(): Result<Media, MediaCaptureError> {
        return mediaCaptureRepository.startRecording().toMedia(MediaType.Video, MediaSource.Camera)
    }

    /**
     * Returns nothing; the recorded clip reaches callers as the Video Media in recordVideo's
     * Result.
     */
    fun stopRecording() {
        mediaCaptureRepository.stopRecording()
    }
}

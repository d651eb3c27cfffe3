/*
 * Contract for camera setup, photo and video capture, gallery listing and media resizing. Setup is
 * split into init and get calls. Suspend functions do the slow work, and capture and resize return
 * a Result holding either a media record or a MediaCaptureError.
 */
package com.lanmezo.mediacapture.repo

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import com.lanmezo.mediacapture.repo.entities.MediaRepo
import com.lanmezo.pratik.Result

interface MediaCaptureRepository {
    suspend fun initCameraProvider()
    fun initImageCapture(maxSize: Int?)
    fun initVideoCapture()
    fun getCameraProvider(): ProcessCameraProvider
    fun getImageCapture(): ImageCapture?
    fun getVideoCapture(): VideoCapture?
    fun getCameraSelector(): CameraSelector
    fun getPreview(): Preview
    suspend fun getPhotos(): List<MediaRepo>
    suspend fun getVideos(): List<MediaRepo>
    suspend fun startRecording(): Result<MediaRepo, MediaCaptureError>
    fun stopRecording()
    suspend fun takePhoto(): Result<MediaRepo, MediaCaptureError>
    /**
     * maxSize and targetWeight are nullable, so a caller may omit either limit.
     */
    suspend fun resizeAndStore(source: MediaRepo, maxSize: Int?, targetWeight: Int?): Result<MediaRepo, MediaCaptureError>
}

/*
 * Wraps CameraX and the MediaStore content provider: it sets up the camera, captures photos and
 * videos into temporary files, lists the device's supported images and videos, and copies or
 * shrinks a chosen item into storageDir. The camera provider and the image and video capture use
 * cases are lateinit fields, so initCameraProvider, initImageCapture and initVideoCapture must run
 * before their getters, takePhoto or the recording calls. Capture results come back through
 * CameraX callbacks on executor, which resume a suspended coroutine with a Result. resizeAndStore
 * picks a path by mime type: photos may be scaled and re-encoded as JPEG, videos are handed to
 * videoConverter, and anything not needing a change is copied byte for byte.
 */
package com.lanmezo.mediacapture.repo

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import com.lanmezo.mediacapture.repo.converter.VideoConverter
import com.lanmezo.mediacapture.repo.entities.MediaRepo
import com.lanmezo.mediacapture.repo.entities.ResizeResult
import com.lanmezo.mediacapture.repo.mappers.isImageMimeType
import com.lanmezo.mediacapture.repo.mappers.isVideoMimeType
import com.lanmezo.mediacapture.repo.mappers.toExtension
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.camera.getClosestSize
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.repositories.media.MediaRepository
import com.lanmezo.pratik.utils.getSizeFromOrientation
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.Executor
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Each suspend method switches to the injected dispatcher; CameraX listeners and capture callbacks
 * run on executor instead.
 */
internal class MediaCaptureRepositoryImpl @Inject constructor(
    private val mediaRepository: MediaRepository,
    private val dispatcher: CoroutineDispatcher,
    private val listenableFutureProcessCameraProvider: ListenableFuture<ProcessCameraProvider>,
    private val cameraSelector: CameraSelector,
    private val preview: Preview,
    private val contentResolver: ContentResolver,
    private val executor: Executor,
    private val cacheDir: File,
    private val storageDir: File,
    private val videoConverter: VideoConverter
) : MediaCaptureRepository {

    /**
     * Assigned only by initCameraProvider; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _cameraProvider: ProcessCameraProvider
    /**
     * Assigned only by initImageCapture; takePhoto and getImageCapture throw until then.
     */
    private lateinit var _imageCapture: ImageCapture
    /**
     * Assigned only by initVideoCapture; startRecording, stopRecording and getVideoCapture throw
     * until then.
     */
    private lateinit var _videoCapture: VideoCapture

    /**
     * Suspends until the provider future completes. runCatching turns a failed future into a
     * failed Result, so resumeWith rethrows that exception from this call and the field stays
     * unset.
     */
    override suspend fun initCameraProvider() {
        withContext(dispatcher) {
            _cameraProvider = suspendCoroutine { continuation ->
                listenableFutureProcessCameraProvider.addListener({
                    continuation.resumeWith(
                        runCatching { listenableFutureProcessCameraProvider.get() }
                    )
                }, executor)
            }
        }
    }

    /**
     * With a null maxSize the builder keeps its default resolution; otherwise getClosestSize picks
     * a capped size and, if it returns null, a square cap of maxSize by maxSize is used, e.g. 1080
     * gives 1080x1080.
     */
    @SuppressLint("RestrictedApi")
    override fun initImageCapture(maxSize: Int?) {
        _imageCapture =
            ImageCapture.Builder()
                .apply {
                    maxSize?.let { maxSize ->
                        setMaxResolution(
                            getClosestSize(maxSize = maxSize)
                                ?: Size(
                                    maxSize,
                                    maxSize
                                )
                        )
                    }
                }
                .build()
    }

    /**
     * Builds the video use case with default settings; it must be created before either recording
     * method runs.
     */
    @SuppressLint("RestrictedApi")
    override fun initVideoCapture() {
        _videoCapture = VideoCapture.Builder().build()
    }

    /**
     * Throws if initCameraProvider has not completed yet.
     */
    override fun getCameraProvider(): ProcessCameraProvider {
        return _cameraProvider
    }

    override fun getImageCapture(): ImageCapture {
        return _imageCapture
    }

    override fun getVideoCapture(): VideoCapture {
        return _videoCapture
    }

    /**
     * Calls the system APIs to fetch all the images on the users device storage.
     * Returns results in descending order of date added.
     * @return The list of supported images.
     */
    override suspend fun getPhotos(): List<MediaRepo> =
        withContext(dispatcher) {
            // No selection means every image row is returned, newest first; a null cursor from the
            // provider ends up as an empty list in extractPhotos.
            val photosCursor = contentResolver.query(
                MEDIA_PHOTO,
                arrayOf(
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.ORIENTATION
                ),
                null,
                null,
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )
            extractPhotos(photosCursor)
        }

    /**
     * Calls the system APIs to fetch all the videos on the users device storage.
     * Returns results in descending order of date added.
     * @return The list of supported videos.
     */
    override suspend fun getVideos(): List<MediaRepo> =
        withContext(dispatcher) {
            // Images.Media.DATE_ADDED and Video.Media.DATE_ADDED share the same column name, so
            // the projection and sort refer to one column. No orientation is requested, so video
            // sizes are used as stored.
            val videosCursor = contentResolver.query(
                MEDIA_VIDEO,
                arrayOf(
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT,
                    MediaStore.Images.Media.DATE_ADDED,
                ),
                null,
                null,
                "${MediaStore.Video.Media.DATE_ADDED} DESC"
            )
            extractVideos(videosCursor)
        }

    /**
     * The coroutine stays suspended for the whole recording, since CameraX reports the saved file
     * only after stopRecording ends it or an error occurs.
     */
    @SuppressLint("RestrictedApi")
    override suspend fun startRecording(): Result<MediaRepo, MediaCaptureError> =
        withContext(dispatcher) {
            // The temporary file in cacheDir is created before recording starts, and its Uri is
            // what the result returns.
            suspendCoroutine { continuation ->
                val tempFile =
                    File.createTempFile(
                        "lanmezo",
                        ".${"video/mp4".toExtension()}",
                        cacheDir
                    )
                val outputFileOptions =
                    VideoCapture.OutputFileOptions.Builder(tempFile).build()
                getVideoCapture().startRecording(
                    outputFileOptions,
                    executor,
                    object : VideoCapture.OnVideoSavedCallback {
                        // The size is read back from the finished file through mediaRepository,
                        // not taken from the camera settings.
                        override fun onVideoSaved(outputFileResults: VideoCapture.OutputFileResults) {
                            val uri = Uri.fromFile(tempFile)
                            val videoSize = mediaRepository.getVideoSize(uri)
                            continuation.resume(
                                Result.Success(
                                    MediaRepo(
                                        uri,
                                        "video/mp4",
                                        videoSize
                                    )
                                )
                            )
                        }

                        // Only the message is kept in the error; the numeric code and the cause
                        // are dropped.
                        override fun onError(
                            videoCaptureError: Int,
                            message: String,
                            cause: Throwable?
                        ) {
                            continuation.resume(
                                Result.Error(MediaCaptureError.VideoCaptureError(message))
                            )
                        }
                    })
            }
        }

    /**
     * Ends the recording that a pending startRecording call is waiting on, which makes its
     * callback fire.
     */
    @SuppressLint("RestrictedApi")
    override fun stopRecording() {
        getVideoCapture().stopRecording()
    }

    @SuppressLint("RestrictedApi")
    override suspend fun takePhoto(): Result<MediaRepo, MediaCaptureError> =
        withContext(dispatcher) {
            // Suspends until CameraX has written the JPEG to the temporary file or reported a
            // failure, and resumes exactly once from the matching callback.
            suspendCoroutine { continuation ->
                val tempFile =
                    File.createTempFile(
                        "lanmezo",
                        ".${"image/jpeg".toExtension()}",
                        cacheDir
                    )
                val outputFileOptions = ImageCapture.OutputFileOptions.Builder(tempFile).build()

                getImageCapture().takePicture(
                    outputFileOptions,
                    executor,
                    object : ImageCapture.OnImageSavedCallback {
                        override fun onError(exception: ImageCaptureException) {
                            continuation.resume(
                                Result.Error(MediaCaptureError.MediaCaptureException(exception))
                            )
                        }

                        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                            val uri = Uri.fromFile(tempFile)
                            // Like recording, the photo size is measured from the saved file.
                            val photoSize = mediaRepository.getPhotoSize(uri)
                            continuation.resume(
                                Result.Success(
                                    MediaRepo(
                                        uri,
                                        "image/jpeg",
                                        photoSize
                                    )
                                )
                            )
                        }
                    })
            }
        }


    override fun getCameraSelector(): CameraSelector {
        return cameraSelector
    }

    override fun getPreview(): Preview {
        return preview
    }

    /**
     * Rows whose mime type the resolver cannot report or that supportedMimeType does not list are
     * skipped, so the list can be shorter than the cursor. use closes the cursor even if a column
     * lookup throws, and the query's newest-first order is kept.
     */
    private fun extractPhotos(cursor: Cursor?): List<MediaRepo> {
        val result = ArrayList<MediaRepo>()
        cursor?.use { cursor ->
            while (cursor.moveToNext()) {
                val id =
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                // Each entry gets a content Uri built from MEDIA_PHOTO and the row id, and that
                // Uri is what getType and later reads use.
                val uri = ContentUris.withAppendedId(MEDIA_PHOTO, id)
                val mimeType = contentResolver.getType(uri)
                if (mimeType == null || !isValidMimeType(mimeType))
                    continue

                val width =
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH))
                val height =
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT))
                val orientation =
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION))
                // Width and height come from the row together with its orientation, so the stored
                // size can differ from the raw columns.
                val size =
                    getSizeFromOrientation(width, height, orientation)

                val mediaRepo = MediaRepo(
                    uri,
                    mimeType,
                    size
                )
                result.add(mediaRepo)
            }
        }
        return result
    }

    /**
     * Follows the same filtering and ordering as extractPhotos, but the size is the raw width and
     * height with no orientation step.
     */
    private fun extractVideos(cursor: Cursor?): List<MediaRepo> {
        val result = ArrayList<MediaRepo>()
        cursor?.use { cursor ->
            while (cursor.moveToNext()) {
                val id =
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                val uri = ContentUris.withAppendedId(MEDIA_VIDEO, id)
                val mimeType = contentResolver.getType(uri)
                if (mimeType == null || !isValidMimeType(mimeType))
                    continue

                val width =
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH))
                val height =
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT))
                val size = Size(width, height)

                val mediaRepo = MediaRepo(
                    uri,
                    mimeType,
                    size
                )
                result.add(mediaRepo)
            }
        }
        return result
    }

    /**
     * An exact, case-sensitive string match against supportedMimeType.
     */
    private fun isValidMimeType(mimeType: String) = supportedMimeType.contains(mimeType)

    /**
     * Only builds the path, a random UUID plus the extension for the mime type; the file itself is
     * created when store or videoConverter writes to it.
     */
    private fun newUuidStorageFile(mimeType: String): File {
        return File("$storageDir/${UUID.randomUUID()}.${mimeType.toExtension()}")
    }

    /**
     * An unknown mime type comes back as Result.Error, but a missing input stream in store throws
     * IllegalArgumentException instead of returning an error.
     */
    override suspend fun resizeAndStore(
        source: MediaRepo,
        maxSize: Int?,
        targetWeight: Int?
    ): Result<MediaRepo, MediaCaptureError> {
        return withContext(dispatcher) {
            Logger.d("resizeAndStore source=$source")
            when {
                source.mimeType.isImageMimeType() -> resizeAndStorePhoto(
                    source,
                    maxSize,
                    targetWeight
                )
                source.mimeType.isVideoMimeType() -> resizeAndStoreVideo(
                    source,
                    maxSize
                )
                else -> {
                    Logger.e("resizeAndStore unable to handle mimeType ${source.mimeType}")
                    Result.Error(
                        MediaCaptureError.MediaCaptureException(
                            IllegalArgumentException(
                                "Wrong mimeType=${source.mimeType}"
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Copies the original bytes under a new name in storageDir; if openInputStream returns null,
     * store throws.
     */
    private suspend fun noResizeAndStore(

        source: MediaRepo
    ): Result<MediaRepo, MediaCaptureError> {
        return store(
            source,
            ResizeResult(
                contentResolver.openInputStream(source.uri),
                source.mimeType,
                source.size
            )
        )
    }

    /**
     * Re-encodes when a byte limit is given or the image must shrink. For example, 4000x3000 with
     * maxSize 2000 gives 0.5; with maxSize 5000 the factor is capped at 1, so without targetWeight
     * the original file is copied unchanged, keeping its own mime type.
     */
    private suspend fun resizeAndStorePhoto(
        source: MediaRepo,
        maxSize: Int?,
        targetWeight: Int?
    ): Result<MediaRepo, MediaCaptureError> {
        val scaleFactor =
            maxSize?.let {
                calculateScaleFactor(
                    source.size,
                    it
                )
            } ?: 1F
        return if (targetWeight != null || scaleFactor != 1F) {
            val resizeResult =
                resizePhoto(source, scaleFactor, targetWeight)
            store(source, resizeResult)
        } else {
            noResizeAndStore(source)
        }
    }

    /**
     * maxSize!! holds because a null maxSize always yields 1F, so the converter branch runs only
     * when maxSize was given and the longer side exceeds it. The converter's Result is returned
     * directly.
     */
    private suspend fun resizeAndStoreVideo(
        source: MediaRepo,
        maxSize: Int?
    ): Result<MediaRepo, MediaCaptureError> {
        val scaleFactor =
            maxSize?.let {
                calculateScaleFactor(
                    source.size,
                    it
                )
            }
                ?: 1F
        return if (scaleFactor != 1f) {
            val file = newUuidStorageFile("video/mp4")
            videoConverter.process(
                source,
                maxSize!!,
                file.path
            )
        } else {
            noResizeAndStore(source)
        }
    }

    /**
     * Divides maxSize by the longer side and caps the factor at 1, so media is never enlarged;
     * 1920x1080 with maxSize 1280 gives about 0.667. A zero-sized source with a positive maxSize
     * gives infinity, which the cap also turns into 1.
     */
    private fun calculateScaleFactor(
        size: Size,
        maxSize: Int
    ): Float {
        val max = size.width.coerceAtLeast(size.height)
        return (maxSize.toFloat() / max.toFloat()).coerceAtMost(1F)
    }

    /**
     * Each side is truncated toward zero, so 4000x3000 at 0.5 gives 2000x1500 and fractional
     * pixels are dropped.
     */
    private fun calculateScaledSize(
        size: Size,
        scaleFactor: Float
    ) = Size(
        (size.width * scaleFactor).toInt(),
        (size.height * scaleFactor).toInt()
    )

    /**
     * Decodes the full bitmap, scales it with filtering and encodes it at JPEG quality 100 into
     * memory, so the output is always JPEG whatever the source type.
     */
    private suspend fun resizePhoto(
        source: MediaRepo,
        scaleFactor: Float,
        targetWeight: Int?
    ): ResizeResult {
        val size = calculateScaledSize(source.size, scaleFactor)
        val outputStream = ByteArrayOutputStream()
        val sourceBitmap =
            mediaRepository.getBitmap(source.uri)
        val scaledBitmap =
            Bitmap.createScaledBitmap(
                sourceBitmap,
                size.width,
                size.height,
                true
            )
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        targetWeight?.let {
            var targetWeight = it
            // The quality search runs only when the quality-100 encoding exceeds the byte limit.
            if (outputStream.size() > targetWeight) {
                var smallestResultQuality = 0
                var smallestResultImageSize = Integer.MAX_VALUE
                var quality = 95
                // Tries quality 95, 90, 85, 80 and 75, stopping as soon as an encoding fits, and
                // records the quality that gave the smallest output.
                while (quality >= 75 && outputStream.size() > targetWeight) {
                    outputStream.reset()
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                    val currentImageSize = outputStream.size()
                    if (currentImageSize < smallestResultImageSize) {
                        smallestResultImageSize = currentImageSize
                        smallestResultQuality = quality
                    }
                    quality -= 5
                }
                // If even quality 75 is still too large, the image is encoded once more at the
                // smallest-output quality. From here on the variable holds that quality, not a
                // byte count; for a 500 KB photo with a 200 KB limit where every step stays above
                // the limit, quality 75 is usually chosen.
                if (outputStream.size() > targetWeight) {
                    targetWeight = smallestResultQuality
                    outputStream.reset()
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, targetWeight, outputStream)
                }
            }
        }
        // The scaled bitmap is recycled only after its bytes have been encoded, so it must not be
        // used after this line.
        scaledBitmap.recycle()
        return ResizeResult(
            ByteArrayInputStream(outputStream.toByteArray()),
            "image/jpeg",
            size
        )
    }

    /**
     * Closes both streams through use whether or not the copy succeeds. The returned entry keeps
     * every other field of source and replaces only the uri, mime type and size.
     */
    private suspend fun store(source: MediaRepo, resizeResult: ResizeResult): Result<MediaRepo, MediaCaptureError> {
        val srcStream = resizeResult.stream ?: run {
            throw IllegalArgumentException("No InputSteam found for media=${source.uri}")
        }
        val file = newUuidStorageFile(resizeResult.mimeType)
        srcStream.use {
            FileOutputStream(file).use { tgtStream ->
                copy(srcStream, tgtStream)
            }
        }
        Logger.d("resizeAndStore result=${Uri.fromFile(file)}")
        // The result is the source entry with the uri, mime type and size of the stored file.
        return Result.Success(
            source.copy(
                uri = Uri.fromFile(file),
                mimeType = resizeResult.mimeType,
                size = resizeResult.size
            )
        )
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream; the target is neither
     * flushed nor closed here, since the caller's use block closes it.
     */
    private suspend fun copy(source: InputStream, target: OutputStream) {
        // This will not consume all the memory
        // by using a fixed size buffer
        val buf = ByteArray(1024)
        var len: Int = source.read(buf)
        while (len > 0) {
            target.write(buf, 0, len)
            len = source.read(buf)
        }
    }
}

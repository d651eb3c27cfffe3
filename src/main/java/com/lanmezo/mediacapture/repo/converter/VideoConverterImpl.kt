/*
 * Compresses a video to a preset resolution and bit rate chosen from a maximum dimension, then
 * reports the output's actual size. process first maps maxSize to a VideoFormat, then passes the
 * source URI and target string to SiliCompressor, and finally reads width and height back from the
 * written file with MediaMetadataRetriever. Any failure along the way, including missing metadata,
 * becomes a ResizerLibError result rather than a thrown exception.
 */
package com.lanmezo.mediacapture.repo.converter

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.util.Size
import com.iceteck.silicompressorr.SiliCompressor
import com.lanmezo.mediacapture.repo.MediaCaptureError
import com.lanmezo.mediacapture.repo.entities.MediaRepo
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger
import javax.inject.Inject
import timber.log.Timber

internal class VideoConverterImpl @Inject constructor(
    private val context: Context
) : VideoConverter {

    // Target resolution and bit rate used for compression
    sealed class VideoFormat(val size: Size, val bitRate: Int) {
        object Ld360p : VideoFormat(Size(480, 360), 1849_344)
        object Sd480p : VideoFormat(Size(720, 480), 3082_240)
        object Hd720p : VideoFormat(Size(1280, 720), 6164_480)
        object Fhd1080p : VideoFormat(Size(1920, 1080), 9863_168)
        object Uhd4k : VideoFormat(Size(3840, 2160), 29589_504)
    }

    /**
     * The ranges share endpoints, and when takes the first match, so 480 gives Ld360p and 720
     * gives Sd480p; negative values or anything above 3840 give null.
     */
    private fun findBestVideoFormat(maxSize: Int): VideoFormat? {
        return when {
            maxSize in 0..480 -> {
                VideoFormat.Ld360p
            }
            maxSize in 480..720 -> {
                VideoFormat.Sd480p
            }
            maxSize in 720..1280 -> {
                VideoFormat.Hd720p
            }
            maxSize in 1280..1920 -> {
                VideoFormat.Fhd1080p
            }
            maxSize in 1920..3840 -> {
                VideoFormat.Uhd4k
            }
            else -> null
        }
    }

    /**
     * These throw when the key is absent, so the catch in process turns missing dimensions into an
     * error result.
     */
    private fun MediaMetadataRetriever.getHeight(): Int {
        return extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()
            ?: throw Exception("can't extract target height")
    }

    private fun MediaMetadataRetriever.getWidth(): Int {
        return extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
            ?: throw Exception("can't extract target width")
    }

    override suspend fun process(
        source: MediaRepo,
        maxSize: Int,
        targetString: String
    ): Result<MediaRepo, MediaCaptureError> {
        // An out-of-range maxSize fails here before any compression is attempted.
        val videoFormat = findBestVideoFormat(maxSize)
            ?: return Result.Error(MediaCaptureError.ResizerLibError("Incorrect size for video"))

        return try {

            // Returns the path of the compressed file, which is parsed back into a Uri below.
            val newPath = SiliCompressor.with(context)
                .compressVideo(
                    source.uri,
                    targetString,
                    videoFormat.size.width,
                    videoFormat.size.height,
                    videoFormat.bitRate
                )

            with(MediaMetadataRetriever()) {
                setDataSource(context, Uri.parse(newPath))

                // Width and height come from the written file's metadata rather than the requested
                // format, while the MIME type is carried over from the source.
                Result.Success(
                    MediaRepo(
                        Uri.parse(newPath),
                        source.mimeType,
                        Size(
                            getWidth(),
                            getHeight()
                        )
                    )
                )
            }
        } catch (t: Exception) {
            // Fall back to the platform log if Timber itself fails
            try {
                Timber.e(t, "Something went wrong when resizing video", null)
            } catch (e: Exception) {
                Log.w(Logger.tag, "Unable to log: Something went wrong when resizing video", e)
            }
            // Compression and metadata failures alike end in this same generic error.
            Result.Error(MediaCaptureError.ResizerLibError("Something went wrong when resizing video"))
        }
    }
}

/*
 * Reads the size, full bitmap or a capped thumbnail of a picture or video given by Uri. Pictures
 * are decoded from a fresh stream that open gets from the content resolver. Videos go through
 * retrieve, which binds a MediaMetadataRetriever to the Uri and releases it when the block returns
 * or throws. Both thumbnail methods end in thumbnail, which shrinks anything longer than
 * THUMBNAIL_SIZE on its longer side.
 */
package com.lanmezo.pratik.repositories.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.util.Size
import java.io.FileNotFoundException

/** Reads the pictures and videos the app captured or the user picked, by content or file Uri. */
interface MediaRepository {
    fun getPhotoSize(uri: Uri): Size
    fun getVideoSize(uri: Uri): Size
    fun getBitmap(uri: Uri): Bitmap
    fun getPhotoThumbnailBitmap(uri: Uri, size: Size): Bitmap
    fun getVideoThumbnailBitmap(uri: Uri, size: Size? = null): Bitmap
}

class MediaRepositoryImpl(private val context: Context) : MediaRepository {

    /**
     * A null stream from the resolver becomes FileNotFoundException carrying the Uri, the same
     * exception type openInputStream throws itself for a missing source.
     */
    private fun open(uri: Uri) =
        context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())

    override fun getPhotoSize(uri: Uri): Size {
        // With inJustDecodeBounds, decodeStream only fills outWidth and outHeight and returns null
        // without allocating pixels, so its result is dropped.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open(uri).use { BitmapFactory.decodeStream(it, null, options) }
        return Size(options.outWidth, options.outHeight)
    }

    /**
     * A missing or non-numeric width or height becomes 0 instead of an error, so a source without
     * video metadata reads as 0×0.
     */
    override fun getVideoSize(uri: Uri): Size = retrieve(uri) {
        Size(
            it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0,
            it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
        )
    }

    /**
     * decodeStream returns null for data it cannot decode, and that null becomes
     * IllegalArgumentException naming the Uri.
     */
    override fun getBitmap(uri: Uri): Bitmap =
        open(uri).use { BitmapFactory.decodeStream(it) } ?: throw IllegalArgumentException("Not a picture: $uri")

    override fun getPhotoThumbnailBitmap(uri: Uri, size: Size): Bitmap {
        val options = BitmapFactory.Options().apply {
            // The size passed in is the picture's own size. Its longer side divided by 320 gives
            // the sample factor, and the decoder rounds that down to a power of two. For example,
            // 4000×3000 gives 12, which acts as 8 and decodes 500×375. Any longer side below 640
            // gives 0 or 1, and the outer maxOf keeps the factor at 1.
            inSampleSize = maxOf(1, maxOf(size.width, size.height) / THUMBNAIL_SIZE)
        }
        val bitmap = open(uri).use { BitmapFactory.decodeStream(it, null, options) }
            ?: throw IllegalArgumentException("Not a picture: $uri")
        return thumbnail(bitmap)
    }

    override fun getVideoThumbnailBitmap(uri: Uri, size: Size?): Bitmap = retrieve(uri) {
        // frameAtTime is null when no frame can be extracted. That case throws
        // IllegalArgumentException; otherwise the frame is shrunk the same way a photo is.
        thumbnail(it.frameAtTime ?: throw IllegalArgumentException("Not a video: $uri"))
    }

    /**
     * release runs in finally, so the native retriever is freed even when setDataSource or block
     * throws. block must not keep the retriever after it returns.
     */
    private fun <T> retrieve(uri: Uri, block: (MediaMetadataRetriever) -> T): T {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            return block(retriever)
        } finally {
            retriever.release()
        }
    }

    /** The bitmap scaled to fit [THUMBNAIL_SIZE], proportions kept. */
    private fun thumbnail(bitmap: Bitmap): Bitmap {
        // The factor that brings the longer side to 320, for example 0.25 for a 1280×720 bitmap.
        val scale = THUMBNAIL_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height)
        // Bitmaps already within 320 are returned unchanged and never scaled up.
        if (scale >= 1) return bitmap
        // At 0.25, 1280×720 becomes 320×180. coerceAtLeast(1) keeps a thin side from rounding to
        // 0, for example 10 px beside 5000 px gives 0.64.
        return ThumbnailUtils.extractThumbnail(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1))
    }

    private companion object {
        /**
         * The longest side, in pixels, of any thumbnail, and also the divisor for the photo sample
         * factor.
         */
        const val THUMBNAIL_SIZE = 320
    }
}

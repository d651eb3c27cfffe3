package com.lanmezo.ocrcapture.lib.repository.datasource.analyse.mlkit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import com.google.mlkit.vision.text.Text
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysis
import java.io.ByteArrayOutputStream

/**
 * The focus rect starts at 0,0 and takes the cropped image's size, the frame the boxes are
 * measured in.
 */
internal fun Text.toImageAnalysis(focusWidth: Int, focusHeight: Int)= ImageAnalysis(
    Rect(0, 0, focusWidth, focusHeight),
    text,
    textBlocks.map { it.toBlock() }
)

private fun Text.TextBlock.toBlock() =
    ImageAnalysis.Block(text, boundingBox, lines.map { it.toLine() })

private fun Text.Line.toLine() =
    ImageAnalysis.Line(text, boundingBox, elements.map { it.toElement() })

private fun Text.Element.toElement() =
    ImageAnalysis.Element(text, boundingBox)

/**
 * Builds an NV21 byte array from the Y plane, then the V plane and then the U plane. It is then encoded to JPEG and
 * decoded back into a Bitmap.
 */
fun Image.toBitmap(): Bitmap {
    val yBuffer = planes[0].buffer // Y
    val uBuffer = planes[1].buffer // U
    val vBuffer = planes[2].buffer // V

    val ySize = yBuffer.remaining()
    val uSize = uBuffer.remaining()
    val vSize = vBuffer.remaining()

    val nv21 = ByteArray(ySize + uSize + vSize)

    yBuffer.get(nv21, 0, ySize)
    vBuffer.get(nv21, ySize, vSize)
    uBuffer.get(nv21, ySize + vSize, uSize)

    val yuvImage = YuvImage(nv21, ImageFormat.NV21, this.width, this.height, null)
    val out = ByteArrayOutputStream()
    // JPEG quality 50 on the 0-100 scale, applied to the whole frame.
    yuvImage.compressToJpeg(Rect(0, 0, yuvImage.width, yuvImage.height), 50, out)
    val imageBytes = out.toByteArray()

    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
}

package com.lanmezo.pratik.extensions

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64
import java.io.ByteArrayOutputStream

/** The JPEG of this bitmap in Base64, one line. */
fun Bitmap.toBase64(): String = ByteArrayOutputStream().use {
    compress(Bitmap.CompressFormat.JPEG, 100, it)
    Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP)
}

fun Bitmap.rotate(degrees: Int): Bitmap =
    if (degrees % 360 == 0) this
    else Bitmap.createBitmap(this, 0, 0, width, height, Matrix().apply { postRotate(degrees.toFloat()) }, true)

/** The centred part of this bitmap that keeps [widthPercent] of its width and [heightPercent] of its height. */
fun Bitmap.crop(widthPercent: Float, heightPercent: Float): Bitmap {
    val w = (width * widthPercent).toInt().coerceIn(1, width)
    val h = (height * heightPercent).toInt().coerceIn(1, height)
    return Bitmap.createBitmap(this, (width - w) / 2, (height - h) / 2, w, h)
}

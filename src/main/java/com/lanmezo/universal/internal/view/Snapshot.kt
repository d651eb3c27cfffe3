package com.lanmezo.universal.internal.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * What the view shows, drawn into a bitmap; null before it is laid out.
 */
val View.snapshot: Bitmap?
    get() {
        if (width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }

package com.lanmezo.pratik.utils

import android.util.Size

/**
 * Only exactly 90 swaps the sides; 180, 270 and 0 keep width and height as given.
 */
fun getSizeFromOrientation(width: Int, height: Int, orientation: Int): Size = if (orientation == 90) Size(height, width) else Size(width, height)

package com.lanmezo.pratik.utils

import android.util.Size

/**
 * A quarter turn, 90 or 270, swaps the sides; 180 and 0 keep width and height as given.
 */
fun getSizeFromOrientation(width: Int, height: Int, orientation: Int): Size = if (orientation == 90 || orientation == 270) Size(height, width) else Size(width, height)

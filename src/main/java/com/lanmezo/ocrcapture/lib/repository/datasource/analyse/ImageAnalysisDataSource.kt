/*
 * Analyses one camera frame within the given focus area and returns the analysis or an error;
 * Unknown is the only error case.
 */
package com.lanmezo.ocrcapture.lib.repository.datasource.analyse

import androidx.camera.core.ImageProxy
import com.lanmezo.pratik.Result

internal interface ImageAnalysisDataSource {
    suspend fun analyse(imageProxy: ImageProxy, focusWidthPercent: Float, focusHeightPercent: Float): Result<ImageAnalysis, ImageAnalysisError>
}

sealed class ImageAnalysisError {
    object Unknown : ImageAnalysisError()
}

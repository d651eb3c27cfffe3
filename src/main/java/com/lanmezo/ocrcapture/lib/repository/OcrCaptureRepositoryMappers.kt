/*
 * Converts analysis-layer results into repository results. A success becomes a Progress holding
 * the focus and the blocks, with each block's text and boundingBox copied as text and rect. An
 * error becomes the matching repository error. A success is never mapped to a final ProgressResult
 * value.
 */
package com.lanmezo.ocrcapture.lib.repository

import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysis
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisError
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepo
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepoError
import com.lanmezo.pratik.ProgressResult
import com.lanmezo.pratik.Result

internal fun Result<ImageAnalysis, ImageAnalysisError>.toOcrCaptureResult(): ProgressResult<OcrCaptureRepo, Unit, OcrCaptureRepoError> = when (this) {
    is Result.Success -> ProgressResult.Progress(this.success.toOcrCaptureResults())
    is Result.Error -> ProgressResult.Error(this.error.toOcrCaptureError())
}

private fun ImageAnalysis.toOcrCaptureResults() =
    OcrCaptureRepo(focus = focus, blocks = blocks.map { it.toOcrCaptureResult() })

private fun ImageAnalysis.Block.toOcrCaptureResult() =
    OcrCaptureRepo.Block(
        text = text,
        rect = boundingBox
    )

private fun ImageAnalysisError.toOcrCaptureError(): OcrCaptureRepoError =
    when (this) {
        // The when has no else branch, so the compiler requires every ImageAnalysisError case to
        // be mapped here.
        ImageAnalysisError.Unknown -> OcrCaptureRepoError.Unknown
    }

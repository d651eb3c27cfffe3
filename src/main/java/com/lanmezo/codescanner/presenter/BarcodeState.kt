/*
 * Bundles detected barcodes with horizontal and vertical scale factors, passed together to
 * CollimatorManager.
 */
package com.lanmezo.codescanner.presenter

import com.google.mlkit.vision.barcode.Barcode

data class BarcodeState(
    val barcodes: List<Barcode>,
    val scaleX: Float,
    val scaleY: Float
)

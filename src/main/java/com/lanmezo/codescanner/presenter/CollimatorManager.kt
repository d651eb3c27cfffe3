/*
 * Shows one clickable CollimatorView for each barcode raw value, laid over the detected barcode. A
 * view is added to the root layout the first time its value is seen and is reused by later
 * updates. Each update moves the views for the current barcodes and hides the rest, so no view is
 * ever removed. Tapping a view sends its raw value to resultListner.
 */
package com.lanmezo.codescanner.presenter

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmezo.codescanner.presenter.views.CollimatorView

internal class CollimatorManager(private val context: Context, private val root: ConstraintLayout) {
    private val collimatorViews = mutableMapOf<String, CollimatorView>()
    var resultListner: ((String) -> Unit)? = null

    /**
     * Stored in the map under rawValue, so any later barcode with the same value reuses this view
     * instead of adding a new one.
     */
    private fun newCollimatorView(rawValue: String) = CollimatorView(context).apply {
        setText(rawValue)
        setOnClickListener { resultListner?.invoke(rawValue) }
        root.addView(this)
        collimatorViews[rawValue] = this
    }

    fun onBarcodeListChange(barcodeState: BarcodeState) {
        val used = mutableListOf<CollimatorView>()
        if (barcodeState.barcodes.isEmpty()) {
            collimatorViews.forEach { it.value.visibility = View.GONE }
        } else {

            barcodeState.barcodes.forEach { barcode ->
                val rawValue = barcode.rawValue ?: return@forEach
                val collimatorView = collimatorViews[rawValue]
                    ?: newCollimatorView(rawValue)
                // The box is scaled into view space; for example, left 100 with scaleX 1.5 gives x
                // 150, and width 40 gives w 60.
                collimatorView.setPosition(
                    x = barcode.boundingBox.left.toFloat() * barcodeState.scaleX,
                    y = barcode.boundingBox.top.toFloat() * barcodeState.scaleY,
                    w = (barcode.boundingBox.width().toFloat() * barcodeState.scaleX).toInt(),
                    h = (barcode.boundingBox.height().toFloat() * barcodeState.scaleY).toInt()
                )
                used.add(collimatorView)
            }
            // Used views are shown and brought to the front; unused ones stay in the layout but
            // are hidden.
            collimatorViews.forEach {
                if (used.contains(it.value)) {
                    with(it.value) {
                        visibility = View.VISIBLE
                        bringToFront()
                    }
                } else it.value.visibility = View.GONE
            }
        }
    }
}

/*
 * Overlay that inflates its layout into itself, moves by translation, resizes an inner collimator
 * child and shows a text value.
 */
package com.lanmezo.codescanner.presenter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmezo.codescanner.R
import com.lanmezo.codescanner.databinding.ViewCollimatorBinding

class CollimatorView : ConstraintLayout {

	constructor(context: Context) : super(context) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		init()
	}

	private lateinit var binding: ViewCollimatorBinding
	private fun init() {
		// Inflating with this as parent attaches the children here, so bind() finds them.
		View.inflate(context, R.layout.view_collimator, this)
		binding = ViewCollimatorBinding.bind(this)
	}

	fun setPosition(x: Float, y: Float, w: Int, h: Int) {
		this.translationX = x
		this.translationY = y
		// Reassigning the params, rather than only mutating them, makes the view request a new
		// layout.
		binding.collimator.layoutParams.apply { width = w; height = h }.also { binding.collimator.layoutParams = it }
	}

	fun setText(value: String) {
		binding.value.text = value
	}
}

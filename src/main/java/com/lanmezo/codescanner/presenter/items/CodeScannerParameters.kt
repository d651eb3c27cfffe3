package com.lanmezo.codescanner.presenter.items

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CodeScannerParameters(val pattern: Regex?) : Parcelable {

	// Regex has no value equality, so patterns are compared by their text
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as CodeScannerParameters

		// Only the pattern text is compared, so regex options are ignored; two null patterns are
		// equal.
		if (pattern.toString() != other.pattern.toString()) return false

		return true
	}

	override fun hashCode(): Int = pattern.toString().hashCode()
}

/*
 * Gson maps JSON holding a callback string and a parameters object carrying a code string.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.flowerror

import com.google.gson.annotations.SerializedName

data class FlowErrorRequestEntity(
	@SerializedName("callback")
	val callback: String,
	@SerializedName("parameters")
	val parameters: Parameters) {

	data class Parameters(
		@SerializedName("code")
		val code: String,
	)
}

/*
 * Gson fills this from JSON with a callback string and a parameters object whose
 * pushNotificationCallback string the mappers forward.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.flowready

import com.google.gson.annotations.SerializedName

data class FlowReadyRequestEntity(
	@SerializedName("callback")
	val callback: String,
	@SerializedName("parameters")
	val parameters: Parameters
) {
	data class Parameters(
		@SerializedName("pushNotificationCallback")
		val pushNotificationCallback: String
	)
}

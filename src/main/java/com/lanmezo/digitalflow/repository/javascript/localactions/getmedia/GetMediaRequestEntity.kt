/*
 * Gson reads JSON with a callback and a parameters object holding a media id string and a media
 * type.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.getmedia

import com.google.gson.annotations.SerializedName

data class GetMediaRequestEntity(
	@SerializedName("callback")
	val callback: String,
	@SerializedName("parameters")
	val parameters: Parameters) {

	data class Parameters(
		@SerializedName("mediaId")
		val mediaId: String,
		@SerializedName("mediaType")
		val mediaType: Types) {

		/**
		 * Only the lowercase JSON strings photo and video match these constants.
		 */
		enum class Types {
			@SerializedName("photo")
			Photo,
			@SerializedName("video")
			Video
		}
	}
}

/*
 * Gson-mapped language name and code, read from the JSON field "code".
 */
package com.lanmezo.livetranslation.data

import com.google.gson.annotations.SerializedName

internal data class AttributesEntity(
    @SerializedName("name") val name: String,
    @SerializedName("code") val tag: String
)

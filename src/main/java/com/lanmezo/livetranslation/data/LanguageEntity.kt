/*
 * Gson wrapper whose "attributes" object holds one language's name and code.
 */
package com.lanmezo.livetranslation.data

import com.google.gson.annotations.SerializedName

internal data class LanguageEntity(@SerializedName("attributes") val attributes: AttributesEntity)

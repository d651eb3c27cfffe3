/*
 * Gson root of a language list, read from its "data" array.
 */
package com.lanmezo.livetranslation.data

import com.google.gson.annotations.SerializedName

internal data class LanguageListEntity(@SerializedName("data") val data: List<LanguageEntity>)

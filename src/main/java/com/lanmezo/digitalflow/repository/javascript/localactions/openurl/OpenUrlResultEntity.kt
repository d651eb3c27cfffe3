/*
 * Result returned to JavaScript after opening a URL; success is required, and the mappers build it
 * without values, so values stays null.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.openurl

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

class OpenUrlResultEntity(
    @SerializedName("success")
    val success: Success,
) : ResultEntity {
    data class Success(
        @SerializedName("values")
        val values: String? = null,
    )
}

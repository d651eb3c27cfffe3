/*
 * Written as JSON where the Kotlin field media64 appears under the key media, inside success.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.getmedia

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class GetMediaResultEntity(
    @SerializedName("success")
    val success: Success
) : ResultEntity  {
    data class Success(
        @SerializedName("media")
        val media64: String
    )
}

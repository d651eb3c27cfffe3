/*
 * Response body implementing ResultEntity; the mapper puts its payload string under
 * success.values.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.flowready

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class FlowReadyResponseEntity(
    @SerializedName("success")
    val success: Success? = null
) : ResultEntity {
    data class Success(
        @SerializedName("values")
        val values: String
    )
}

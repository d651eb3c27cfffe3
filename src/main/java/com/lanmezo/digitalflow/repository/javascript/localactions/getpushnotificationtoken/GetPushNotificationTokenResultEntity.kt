/*
 * Gson-mapped result that nests the push token under "success", so it serializes as
 * {"success":{"token":...}}; it is one of the ResultEntity types.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.getpushnotificationtoken

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class GetPushNotificationTokenResultEntity(
    @SerializedName("success")
    val success: Success
) : ResultEntity {

    data class Success(
        @SerializedName("token")
        val token: String
    )
}

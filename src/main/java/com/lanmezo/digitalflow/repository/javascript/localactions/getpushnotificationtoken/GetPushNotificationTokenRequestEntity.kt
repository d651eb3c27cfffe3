/*
 * Gson-mapped request body that holds only the string read from the JSON field "callback".
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.getpushnotificationtoken

import com.google.gson.annotations.SerializedName

internal data class GetPushNotificationTokenRequestEntity(
    @SerializedName("callback")
    val callback: String
) {
}

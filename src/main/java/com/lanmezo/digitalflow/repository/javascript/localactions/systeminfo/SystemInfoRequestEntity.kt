/*
 * Gson fills the single callback field from the request JSON's callback key.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.systeminfo

import com.google.gson.annotations.SerializedName

internal data class SystemInfoRequestEntity(
    @SerializedName("callback")
    val callback: String,
)

/*
 * Push payload fields, which Gson maps from the JSON keys url, urlHash and sessionId.
 */
package com.lanmezo.pratik

import com.google.gson.annotations.SerializedName

data class PushNotificationPayload(
    @SerializedName("url") val url: String,
    @SerializedName("urlHash") val urlHash: String,
    @SerializedName("sessionId") val sessionId: String
)

/*
 * Gson fills this immutable value from the "success" and "message" fields of an upload response.
 */
package com.lanmezo.analytics.datasource.analyticsupload

import com.google.gson.annotations.SerializedName

data class AnalyticsUploadResponseEntity (
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("message")
    val message: String
)

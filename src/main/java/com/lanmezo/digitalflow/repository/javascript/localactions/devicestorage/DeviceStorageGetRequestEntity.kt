/*
 * Gson model of a device storage get request: a callback string plus a parameters object holding
 * one key string.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.google.gson.annotations.SerializedName

internal data class DeviceStorageGetRequestEntity(
    @SerializedName("callback") val callback: String,
    @SerializedName("parameters") val parameters: Parameters
) {
    data class Parameters(@SerializedName("key") val key: String)
}

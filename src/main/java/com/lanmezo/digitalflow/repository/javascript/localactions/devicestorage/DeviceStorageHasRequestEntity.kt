/*
 * Gson model of a device storage has request, with the same callback and key shape as the get
 * request.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.google.gson.annotations.SerializedName

internal data class DeviceStorageHasRequestEntity(
    @SerializedName("callback") val callback: String,
    @SerializedName("parameters") val parameters: Parameters
) {
    data class Parameters(@SerializedName("key") val key: String)
}

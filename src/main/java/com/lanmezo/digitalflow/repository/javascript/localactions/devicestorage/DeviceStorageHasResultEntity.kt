/*
 * Gson model of a device storage has result, implementing ResultEntity and nesting a has boolean
 * under a success object.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class DeviceStorageHasResultEntity(
    @SerializedName("success") val success: Success
) : ResultEntity {
    data class Success(@SerializedName("has") val has: Boolean)
}

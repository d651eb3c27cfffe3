/*
 * Gson model of a device storage get result, implementing ResultEntity, whose JSON nests the value
 * string under a success object.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class DeviceStorageGetResultEntity(@SerializedName("success") val success: Success) :
    ResultEntity {

    data class Success(
        @SerializedName("value") val value: String
    )
}

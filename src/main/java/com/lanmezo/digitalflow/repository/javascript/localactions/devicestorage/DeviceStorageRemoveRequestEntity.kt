/*
 * Holds the Gson-mapped payload of a device storage remove request: a callback and a key.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.devicestorage

import com.google.gson.annotations.SerializedName

internal data class DeviceStorageRemoveRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {
    /**
     * The key stays a plain string here and becomes a Regex only in the mapper.
     */
    data class Parameters(
        @SerializedName("key")
        val key: String
    )
}

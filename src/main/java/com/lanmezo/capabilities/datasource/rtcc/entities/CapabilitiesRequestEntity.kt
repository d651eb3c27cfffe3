/*
 * Gson-mapped request body for capabilities, where id is required and uid and update may be null.
 */
package com.lanmezo.capabilities.datasource.rtcc.entities

import com.google.gson.annotations.SerializedName

data class CapabilitiesRequestEntity(
        @SerializedName("id")
        val id:String,
        @SerializedName("uid")
        val uid:String?,
        @SerializedName("update")
        val update:Boolean?
)

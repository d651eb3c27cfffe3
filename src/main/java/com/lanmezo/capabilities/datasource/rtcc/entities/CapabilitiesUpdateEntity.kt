/*
 * Gson-mapped capability change: strings under the JSON keys add and remove fill two lists, and
 * requestId maps to id.
 */
package com.lanmezo.capabilities.datasource.rtcc.entities

import com.google.gson.annotations.SerializedName

data class CapabilitiesUpdateEntity(
        @SerializedName("requestId")
        val id:String,
        @SerializedName("add")
        val addCapabilities:List<String>,
        @SerializedName("remove")
        val removeCapabilities:List<String>
)

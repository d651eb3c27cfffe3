/*
 * Gson-mapped capabilities reply, in which the JSON key requestId fills id and caps holds strings.
 */
package com.lanmezo.capabilities.datasource.rtcc.entities

import com.google.gson.annotations.SerializedName

data class CapabilitiesResponseEntity(
        @SerializedName("requestId")
        val id:String,
        @SerializedName("caps")
        val caps:List<String>
)

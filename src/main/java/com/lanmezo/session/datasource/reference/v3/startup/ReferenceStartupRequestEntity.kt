/*
 * Builds the Gson request body for a startup reference. create nests the URI string in Attributes
 * inside Data, and the type and reason values are fixed.
 */
package com.lanmezo.session.datasource.reference.v3.startup

import android.net.Uri

import com.google.gson.annotations.SerializedName
import com.lanmezo.session.datasource.reference.v3.Reason
import com.lanmezo.session.datasource.reference.v3.Type

data class ReferenceStartupRequestEntity(
    @SerializedName(value = "data")
    val data: Data
) {
    data class Data(
        @SerializedName(value = "attributes") val attributes: Attributes
    ) {
        /**
         * This is declared in the class body, so it is left out of the data class's equals,
         * hashCode and copy.
         */
        @SerializedName(value = "type")
        val type = Type.References

        data class Attributes(
            @SerializedName(value = "url") val url: String
        ) {
            val reason = Reason.Startup
        }
    }

    companion object {
        /**
         * The URI is stored in its toString form.
         */
        fun create(uri: Uri) : ReferenceStartupRequestEntity = ReferenceStartupRequestEntity(
            Data(
                attributes = Data.Attributes(uri.toString())
            )
        )
    }
}

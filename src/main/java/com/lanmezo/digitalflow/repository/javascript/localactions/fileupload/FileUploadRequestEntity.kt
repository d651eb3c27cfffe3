/*
 * Gson model of the file-upload call, holding a callback plus parameters. The "id" key is read
 * into uri, which the mappers turn into a File.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.fileupload

import com.google.gson.annotations.SerializedName

internal data class FileUploadRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {
    data class Parameters(
        @SerializedName("id")
        val uri: String,
        @SerializedName("filename")
        val filename: String,
        @SerializedName("jwt")
        val jwt: String,
        @SerializedName("apiUrl")
        val apiUrl: String,
    )
}

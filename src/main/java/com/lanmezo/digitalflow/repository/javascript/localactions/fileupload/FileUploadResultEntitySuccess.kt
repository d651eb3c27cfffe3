package com.lanmezo.digitalflow.repository.javascript.localactions.fileupload

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

/**
 * Upload completion result, nested under "success". It carries only the upload id, copied from the
 * request's uri.
 */
data class FileUploadResultEntitySuccess(
    @SerializedName("success")
    val success: Success
) : ResultEntity {
    data class Success(
        @SerializedName("id")
        val uri: String,
    )
}

/*
 * Upload progress result, nested under "progress". It echoes the upload id along with the total
 * and sent sizes copied from the upload response as Int values.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.fileupload

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class FileUploadResultEntityProgress(
    @SerializedName("progress")
    val progress: Progress
) : ResultEntity {

    data class Progress(
        @SerializedName("id")
        val uri: String,
        @SerializedName("totalSize")
        val totalSize: Int,
        @SerializedName("sentSize")
        val sentSize: Int,
    )
}

/*
 * Upload progress as a current count out of a total.
 */
package com.lanmezo.fileupload

data class FileUploadProgress(
    val current: Long,
    val total: Long
)

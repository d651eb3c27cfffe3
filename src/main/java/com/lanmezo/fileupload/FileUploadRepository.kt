/*
 * The contract for uploading a file as a flow of progress updates, ending in success or a
 * FileUploadError.
 */
package com.lanmezo.fileupload

import com.lanmezo.pratik.ProgressResult
import java.io.File
import kotlinx.coroutines.flow.Flow

interface FileUploadRepository {

    fun upload(url: String, token: String, file: File, fileName: String): Flow<ProgressResult<FileUploadProgress, Unit, FileUploadError>>
}

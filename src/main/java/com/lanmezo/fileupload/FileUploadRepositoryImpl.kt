/*
 * Implements the upload contract by handing the call to the injected remote datasource and
 * converting each result it emits into public types.
 */
package com.lanmezo.fileupload

import com.lanmezo.fileupload.datasource.remote.RemoteDatasource
import com.lanmezo.pratik.ProgressResult
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class FileUploadRepositoryImpl @Inject constructor(
    private val remoteDatasource: RemoteDatasource
) : FileUploadRepository {
    override fun upload(
        url: String,
        token: String,
        file: File,
        fileName: String
    ): Flow<ProgressResult<FileUploadProgress, Unit, FileUploadError>> {
        // map only transforms: emissions pass through in order, one per remote result, as the
        // returned flow is collected.
        return remoteDatasource.upload(url, token, file, fileName)
            .map { progressResult ->
                progressResult.toFileUploadProgressResult()
            }
    }
}

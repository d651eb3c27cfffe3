/*
 * Runs an upload through the repository and re-emits each of its results as a local-action
 * response, so a caller gets one stream of progress, failures and final success.
 */
package com.lanmezo.digitalflow.repository.localactions.fileupload

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.fileupload.FileUploadRepository
import com.lanmezo.pratik.ProgressResult
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

class FileUploadRequestUseCase @Inject constructor(
    private val fileUploadRepository: FileUploadRepository
) {
    /**
     * Returns a cold flow: the upload starts only when it is collected, and each upstream result
     * yields exactly one emission.
     */
    suspend operator fun invoke(fileUploadRequest: LocalActionRequest.ExpectedResponse.FileUpload): Flow<LocalActionResponse> = flow {

        fileUploadRepository.upload(
            url = fileUploadRequest.apiUrl,
            token = fileUploadRequest.jwt,
            file = fileUploadRequest.file,
            fileName = fileUploadRequest.targetFilename
        ).collect {

            // An error is emitted as a Failure, not thrown, so this collector keeps going until
            // the repository's flow completes.
            when (it) {
                is ProgressResult.Error -> emit(it.error.toSdfLocalActionError(request = fileUploadRequest))
                is ProgressResult.Progress -> emit(it.progress.toSdfLocalActionResult(request = fileUploadRequest))
                is ProgressResult.Success -> emit(LocalActionResponse.Success.FileUploadSuccess(fileUploadRequest))
            }

        }
    }
}

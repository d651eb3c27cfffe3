package com.lanmezo.digitalflow.ui

import com.lanmezo.digitalflow.repository.LocalActionResponse
import kotlinx.coroutines.flow.FlowCollector

class MediaUploadCollector(private val viewModel: DigitalFlowViewModel) : FlowCollector<LocalActionResponse> {
    override suspend fun emit(value: LocalActionResponse) {
        // Used as a statement, so any response that is neither a Failure nor a FileUploadSuccess
        // is ignored.
        when (value) {
            is LocalActionResponse.Failure -> viewModel.sendError(value)
            is LocalActionResponse.Success.FileUploadSuccess -> viewModel.sendSuccess(value)
        }
    }
}

package com.lanmezo.digitalflow.ui

import com.lanmezo.digitalflow.repository.LocalActionResponse
import kotlinx.coroutines.flow.FlowCollector

internal class GpsLocationCollector(private val viewModel: DigitalFlowViewModel) : FlowCollector<LocalActionResponse> {
    override suspend fun emit(value: LocalActionResponse) {
        // Any response that is neither a Failure nor a GpsLocation is ignored.
        when (value) {
            is LocalActionResponse.Failure -> viewModel.sendError(value)
            is LocalActionResponse.Success.GpsLocation -> viewModel.sendSuccess(value)
            else -> Unit
        }
    }
}

package com.lanmezo.digitalflow.ui

import com.google.android.gms.common.api.ResolvableApiException

internal class RestartGpsResultPoster(private val viewModel: DigitalFlowViewModel) : (ResolvableApiException) -> Unit {

    override fun invoke(it: ResolvableApiException) {
        // Same posting path as GpsPermissionResultPoster, so observers of locationSettingsResolution
        // get both kinds of exception.
        viewModel.locationSettingsResolution.postValue(it)
    }
}

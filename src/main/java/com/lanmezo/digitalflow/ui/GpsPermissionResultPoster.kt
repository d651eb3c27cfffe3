/*
 * Posts location-settings exceptions to the view model's LiveData, which DigitalFlowFragment
 * observes to start the resolution dialog.
 */
package com.lanmezo.digitalflow.ui

import com.google.android.gms.common.api.ResolvableApiException

internal class GpsPermissionResultPoster(private val viewModel: DigitalFlowViewModel) : (ResolvableApiException) -> Unit {

    override fun invoke(it: ResolvableApiException) {
        viewModel.locationSettingsResolution.postValue(it)
    }
}

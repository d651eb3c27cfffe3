/*
 * Answers whether device storage holds the key, as a success carrying the boolean. A missing key
 * gives false rather than a failure, unlike the get use case.
 */
package com.lanmezo.digitalflow.repository.localactions.devicestorage

import com.lanmezo.com.devicestorage.DeviceStorageRepository
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import javax.inject.Inject

class DeviceStorageHasUseCase @Inject constructor(
    private val deviceStorageRepository: DeviceStorageRepository,
) {
    operator fun invoke(request: LocalActionRequest.ExpectedResponse.DeviceStorageHas): LocalActionResponse =
        LocalActionResponse.Success.DeviceStorageHas(request, deviceStorageRepository.contains(request.key))
}

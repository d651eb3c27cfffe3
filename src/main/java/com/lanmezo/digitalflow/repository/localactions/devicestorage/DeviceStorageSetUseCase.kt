/*
 * Stores the page's value under its key, then answers success. The save runs before the response
 * is built, so an exception from it reaches the caller and no reply is created.
 */
package com.lanmezo.digitalflow.repository.localactions.devicestorage

import com.lanmezo.com.devicestorage.DeviceStorageRepository
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import javax.inject.Inject

class DeviceStorageSetUseCase @Inject constructor(
    private val deviceStorageRepository: DeviceStorageRepository,
) {
    operator fun invoke(request: LocalActionRequest.ExpectedResponse.DeviceStorageSet): LocalActionResponse {
        deviceStorageRepository.save(request.key, request.value)
        return LocalActionResponse.Success.DeviceStorageSet(request)
    }
}

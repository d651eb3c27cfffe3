/*
 * Reads one key of device storage for the page and wraps the value in a response tied to the same
 * request, so the reply goes back to that request's caller.
 */
package com.lanmezo.digitalflow.repository.localactions.devicestorage

import com.lanmezo.com.devicestorage.DeviceStorageRepository
import com.lanmezo.com.devicestorage.UnknownKeyException
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import javax.inject.Inject

class DeviceStorageGetUseCase @Inject constructor(
    private val deviceStorageRepository: DeviceStorageRepository,
) {
    /**
     * A key never set answers UNKNOWN_KEY.
     */
    operator fun invoke(request: LocalActionRequest.ExpectedResponse.DeviceStorageGet): LocalActionResponse =
        try {
            // Only UnknownKeyException is caught below; any other exception from the read reaches
            // the caller.
            LocalActionResponse.Success.DeviceStorageGet(request, deviceStorageRepository[request.key])
        } catch (e: UnknownKeyException) {
            LocalActionResponse.Failure.UnknownKey(request)
        }
}

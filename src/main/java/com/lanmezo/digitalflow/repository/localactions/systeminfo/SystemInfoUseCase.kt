/*
 * Builds a system-info response for a local action. It combines the version constant, the platform
 * and capability flags from the system-info repository, and whether notifications are enabled
 * according to PushNotificationUseCase. All lookups run inside one withContext on the given
 * dispatcher, which defaults to IO.
 */
package com.lanmezo.digitalflow.repository.localactions.systeminfo

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.localactions.pushnotification.PushNotificationUseCase
import com.lanmezo.systeminfo.lib.SystemInfoRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SystemInfoUseCase @Inject constructor(
    private val systemInfoRepository: SystemInfoRepository,
    private val pushNotificationUseCase: PushNotificationUseCase
) {

    /**
     * The version returned to callers is a fixed literal, so it must be edited by hand to change.
     */
    internal val digitalFlowVersion: String
        get() = "3.0.0"

    suspend operator fun invoke(
        systemInfoRequest: LocalActionRequest.ExpectedResponse.SystemInfo,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): LocalActionResponse.Success.SystemInfo = withContext(coroutineDispatcher) {
        // Arguments are evaluated in written order, so the repository lookups run one after
        // another and the suspending notification check runs last; an exception from any of them
        // escapes and no response is built.
        LocalActionResponse.Success.SystemInfo(
            request = systemInfoRequest,
            version = digitalFlowVersion,
            platform = systemInfoRepository.getPlatform(),
            isBackCameraAvailable = systemInfoRepository.isCameraAvailable(),
            isOcrAvailable = systemInfoRepository.isOcrAvailable(),
            applicationIdentifier = systemInfoRepository.applicationIdentifier,
            isCallAvailable = systemInfoRepository.isCallAvailable(),
            isPushNotificationAvailable = pushNotificationUseCase.isNotificationsEnabled()
        )

    }
}

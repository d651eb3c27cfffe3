/*
 * Converts system-info entities to and from the repository's local-action types. A parsed request
 * keeps only its callback, and a successful response becomes a result entity whose capability
 * flags turn into a list of strings.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.systeminfo

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

internal fun SystemInfoRequestEntity.toLocalActionRequestSystemInfo(): LocalActionRequest.ExpectedResponse.SystemInfo =
    LocalActionRequest.ExpectedResponse.SystemInfo(
        callback = callback,
    )

internal fun LocalActionResponse.Success.SystemInfo.toSystemInfoResultEntity(): SystemInfoResultEntity =
    SystemInfoResultEntity(
        success = SystemInfoResultEntity.Success(
            version = version,
            platform = platform,
            applicationIdentifier = applicationIdentifier,
            capabilities = ArrayList<String>().apply {
                // Each true flag adds its capability string in this fixed order, and false flags
                // are left out, so a response with only OCR and call available yields ["ocr",
                // "call"].
                if (isBackCameraAvailable) add(SystemInfoResultEntity.Capability.BackCamera.value)
                if (isOcrAvailable) add(SystemInfoResultEntity.Capability.Ocr.value)
                if (isCallAvailable) add(SystemInfoResultEntity.Capability.Call.value)
                if (isPushNotificationAvailable) add(SystemInfoResultEntity.Capability.PushNotification.value)
            },
        ),
    )

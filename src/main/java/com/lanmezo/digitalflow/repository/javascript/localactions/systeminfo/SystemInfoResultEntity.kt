/*
 * Shapes the JSON result of a system-info request. Gson writes a success object holding version,
 * platform, appIdentifier and a capabilities list, with the Kotlin field applicationIdentifier
 * serialized under the key appIdentifier.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.systeminfo

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class SystemInfoResultEntity(
    @SerializedName("success")
    val success: Success,
) : ResultEntity {

    data class Success(
        @SerializedName("version")
        val version: String,
        @SerializedName("platform")
        val platform: String,
        @SerializedName("appIdentifier")
        val applicationIdentifier: String,
        @SerializedName("capabilities")
        val capabilities: List<String>,
    )

    /**
     * Each capability's value is the string written into the capabilities list, such as
     * back_camera for BackCamera.
     */
    sealed class Capability(
        val value: String,
    ) {
        object BackCamera : Capability("back_camera")
        object Ocr : Capability("ocr")
        object LocationService : Capability("location_service")
        object Call : Capability("call")
        object Ai : Capability("ai")
        object Ar : Capability("ar")
        object PushNotification : Capability("push_notification")
    }
}

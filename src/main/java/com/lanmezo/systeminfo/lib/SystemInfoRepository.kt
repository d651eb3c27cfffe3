/*
 * Describes the device and app capabilities that callers can query; the OCR and camera checks
 * suspend.
 */
package com.lanmezo.systeminfo.lib

interface SystemInfoRepository {
    suspend fun isOcrAvailable(): Boolean
    fun isCallAvailable(): Boolean
    suspend fun isCameraAvailable(): Boolean
    fun getPlatform(): String
    val applicationIdentifier: String
}

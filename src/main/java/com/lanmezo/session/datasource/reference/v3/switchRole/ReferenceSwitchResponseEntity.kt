/*
 * Reads the PATCH role switch response with Gson and turns its attributes into a ReferenceUpdate.
 * toReferenceUpdate opens data.attributes, replaces every absent flag with false and an absent
 * timeout with 10, and keeps camera side and video profile nullable.
 */
package com.lanmezo.session.datasource.reference.v3.switchRole

import com.google.gson.annotations.SerializedName
import com.lanmezo.session.ReferenceUpdate
import com.lanmezo.session.datasource.reference.v3.StartupCameraSide
import com.lanmezo.session.datasource.reference.v3.StartupVideoProfile
import com.lanmezo.session.datasource.reference.v3.UserRole
import com.lanmezo.session.datasource.reference.v3.toCameraSide
import com.lanmezo.session.datasource.reference.v3.toUserRole
import com.lanmezo.session.datasource.reference.v3.toVideoProfile

/**
 * Gson model of the role switch response: the settings of the new role, under data, then
 * attributes, named as in the startup response.
 */
internal data class ReferenceSwitchResponseEntity(
    @SerializedName("data")
    val data: Data
) {
    /**
     * Gson fills fields reflectively, so the non-null types of data and attributes are not checked
     * while parsing. A response without them fails only when toReferenceUpdate reaches them.
     */
    internal data class Data(
        @SerializedName("attributes")
        val attributes: Attributes
    ) {
        internal data class Attributes(
            @SerializedName("userRole") val userRole: UserRole,
            @SerializedName("startupCameraSide") val startupCameraSide: StartupCameraSide?,
            @SerializedName("startupCamera") val startupCamera: Boolean?,
            @SerializedName("startupVideoProfile") val startupVideoProfile: StartupVideoProfile?,
            @SerializedName("startupPointer") val startupPointer: Boolean?,
            @SerializedName("startupMicro") val startupMicro: Boolean?,
            @SerializedName("cameraWhileShareOut") val cameraWhileShareOut: Boolean?,
            @SerializedName("barAlwaysVisible") val barAlwaysVisible: Boolean?,
            @SerializedName("chatNotificationDisplayTimeout") val chatNotificationDisplayTimeout: Int?,
            @SerializedName("chatQuickbar") val chatQuickBar: Boolean?,
            @SerializedName("startupCameraUsb") val startupCameraUsb: Boolean?,
        )
    }
}

/** Same defaults as the startup mapper. */
internal fun ReferenceSwitchResponseEntity.toReferenceUpdate(): ReferenceUpdate =
    with(data.attributes) {
        // Worked example: with startupMicro true and no chatNotificationDisplayTimeout, mute is
        // false and chatMessageOverlayTimeout is 10. With startupMicro absent, it defaults to
        // false, so mute is true. cameraWhileShareOut fills videoOutWhilePicture, and
        // startupCameraUsb fills allowUsbCamera.
        ReferenceUpdate(
            ReferenceUpdate.UseCase(
                userRole = userRole.toUserRole(),
                videoOut = startupCameraSide.toCameraSide(),
                videoOutStartup = startupCamera ?: false,
                videoProfile = startupVideoProfile.toVideoProfile(),
                videoPointerOut = startupPointer ?: false,
                mute = (startupMicro ?: false).not(),
                videoOutWhilePicture = cameraWhileShareOut ?: false,
                alwaysVisible = barAlwaysVisible ?: false,
                chatMessageOverlayTimeout = chatNotificationDisplayTimeout ?: 10,
                chatQuickBar = chatQuickBar ?: false,
                allowUsbCamera = startupCameraUsb ?: false,
            )
        )
    }

/*
 * Settings of the new role after a role switch, wrapped in useCase; @JvmField exposes each one to
 * Java as a plain field.
 */
package com.lanmezo.session

/**
 * The settings a role switch changes (Usecase.updateRole reads them).
 */
data class ReferenceUpdate(
        @JvmField val useCase: UseCase
) {
    /**
     * toReferenceUpdate builds this and fills absent response fields with defaults. Only videoOut
     * and videoProfile stay nullable, and mute is the inverse of the response's startupMicro.
     */
    data class UseCase(
            @JvmField val userRole: Reference.UserRole,
            @JvmField val videoOut: Reference.CameraSide?,
            @JvmField val videoOutStartup: Boolean,
            @JvmField val videoProfile: Reference.VideoProfile?,
            @JvmField val videoPointerOut: Boolean,
            @JvmField val mute: Boolean,
            @JvmField val videoOutWhilePicture: Boolean,
            @JvmField val alwaysVisible: Boolean,
            @JvmField val chatMessageOverlayTimeout: Int,
            @JvmField val chatQuickBar: Boolean,
            @JvmField val allowUsbCamera: Boolean
    )
}

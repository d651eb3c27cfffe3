package com.lanmezo.capabilities

/**
 * Sealed class holding all capabilities.
 *
 * *  @param isAvailableOnInstantApp asset this capability is available or not on
 * a instant app.
 */
sealed class Capability(val isAvailableOnInstantApp: Boolean) {

    /**
     * Represents the ability to take a snapshot.
     */
    object Snapshot : Capability(true)

    /**
     * Represents the ability to change of camera zoom.
     */
    object Zoom : Capability(true)

    /**
     * Represents the ability to light up the camera flash.
     */
    object Flashlight : Capability(true)

    /**
     * Represents the ability to share media from gallery.
     */
    object ShareFromGallery : Capability(false)

    /**
     * Represents the ability to perform OCR.
     */
    object Ocr : Capability(true)

    /**
     * Represents the ability to setup a CoBrowsing session.
     */
    object CoBrowsing : Capability(true)

    /**
     * Represents the ability to perform a screen cast.
     */
    object ScreenCast : Capability(false)

    /**
     * Represents the ability to add a note.
     */
    object Note : Capability(true)

    /**
     * Represents the ability to change of camera.
     */
    object ChangeCamera : Capability(true)

    /**
     * Represents the ability to pause the camera.
     */
    object CameraPause : Capability(true)

    /**
     * Represents the ability for the guest to switch to another remote peer.
     */
    object GuestSwitch : Capability(true)

    /**
     * Represents the ability to perform advanced annotations.
     */
    object AdvancedAnnotations : Capability(true)

    /**
     * Represents the touch screen capability.
     */
    object TouchScreen : Capability(true)

    /**
     * Represents the ability to edit pictures.
     */
    object PictureEdition : Capability(true)
}

/*
 * Maps each domain Capability to the RtccCapability of the same name, the form RtccDatasource
 * sends to the console.
 */
package com.lanmezo.capabilities

import com.lanmezo.capabilities.datasource.rtcc.RtccCapability

/**
 * The when has no else branch, so if a Capability value is added, this will not compile until the
 * value is mapped here.
 */
fun Capability.toRtccCapability(): RtccCapability = when (this) {
    Capability.Snapshot -> RtccCapability.Snapshot
    Capability.Zoom -> RtccCapability.Zoom
    Capability.Flashlight -> RtccCapability.Flashlight
    Capability.ShareFromGallery -> RtccCapability.ShareFromGallery
    Capability.Ocr -> RtccCapability.Ocr
    Capability.CoBrowsing -> RtccCapability.CoBrowsing
    Capability.ScreenCast -> RtccCapability.ScreenCast
    Capability.Note -> RtccCapability.Note
    Capability.ChangeCamera -> RtccCapability.ChangeCamera
    Capability.CameraPause -> RtccCapability.CameraPause
    Capability.GuestSwitch -> RtccCapability.GuestSwitch
    Capability.AdvancedAnnotations -> RtccCapability.AdvancedAnnotations
    Capability.TouchScreen -> RtccCapability.TouchScreen
    Capability.PictureEdition -> RtccCapability.PictureEdition
}

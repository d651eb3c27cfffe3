/*
 * Defines a closed set of capabilities as singleton objects, each carrying a two-letter code
 * string, and all fourteen codes are distinct.
 */
package com.lanmezo.capabilities.datasource.rtcc

/**
 * Because the class is sealed, a when over RtccCapability that covers every object needs no else
 * branch, and code is the only data each object holds.
 */
sealed class RtccCapability (val code:String) {
    object Snapshot:RtccCapability("sn")
    object Zoom:RtccCapability("zo")
    object Flashlight:RtccCapability("fl")
    object ShareFromGallery:RtccCapability("ga")
    object Ocr:RtccCapability("oc")
    object CoBrowsing:RtccCapability("cb")
    object ScreenCast:RtccCapability("sc")
    object Note:RtccCapability("ns")
    object ChangeCamera:RtccCapability("cc")
    object CameraPause:RtccCapability("cp")
    object GuestSwitch:RtccCapability("gs")
    object AdvancedAnnotations:RtccCapability("aa")
    object TouchScreen:RtccCapability("ts")
    object PictureEdition:RtccCapability("pe")
}

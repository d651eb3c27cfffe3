package com.lanmezo.capabilities

/**
 * The capabilities this device offers to the remote console: answered on its request, then kept
 * up to date as the call's state changes.
 */
interface CapabilitiesRepository {
    fun activateAr()
    fun activateCoBrowsing()
    fun activateCollimator()
    fun activateScreenShare()
    fun activateScreencast()
    fun activateVideo()
    fun backCamera()
    fun cancel()
    fun frontCamera()
    fun pauseVideo()
    fun register(uidLocal: String?, request: String?)
    fun resumeVideo()
    fun setAdvancedAnnotation(enabled: Boolean)
    fun stopAr()
    fun stopCoBrowsing()
    fun stopCollimator()
    fun stopScreenShare()
    fun stopScreencast()
    fun stopVideo()
}

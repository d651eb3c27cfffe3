package com.lanmezo.universal.internal.model

/**
 * Status of a geolocation answer, as written on the wire.
 */
sealed class GeolocationStatus(val value: String) {
    object Success : GeolocationStatus("success")
    object FirstUsagePopupDisplayed : GeolocationStatus("first-usage-popup-displayed")
    object FirstUsagePopupAccepted : GeolocationStatus("first-usage-popup-accepted")
    object FirstUsagePopupDeclined : GeolocationStatus("first-usage-popup-declined")
    object Declined : GeolocationStatus("declined")
}

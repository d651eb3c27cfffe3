package com.lanmezo.universal.internal.model

/**
 * The host's in-band request for the guest's location; the answer carries the same requestId.
 */
data class GeoLocationRequest(val requestId: String?)

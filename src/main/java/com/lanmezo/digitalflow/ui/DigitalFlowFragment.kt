package com.lanmezo.digitalflow.ui

const val DigitalFlowVersion = "3.0.0"
/**
 * File-private constants, so other files cannot refer to them.
 */
private const val GpsResultCode = 501
private const val LanmeZoScheme = "lanmezo://"
private const val HttpsScheme = "https://"

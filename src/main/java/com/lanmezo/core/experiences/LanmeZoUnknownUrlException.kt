package com.lanmezo.core.experiences

/**
 * Checked from Java: the functions of [LanmeZo] that throw it declare it with @Throws.
 */
class LanmeZoUnknownUrlException(message: String) : Exception(message)

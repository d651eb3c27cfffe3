package com.lanmezo.codescanner.presenter.items

/**
 * The code the user picked among those found.
 */
data class ScannedCode(val rawValue: String)

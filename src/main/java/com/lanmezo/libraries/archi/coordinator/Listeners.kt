package com.lanmezo.libraries.archi.coordinator

/** A [Coordinator] that handles the back key when none of its children does. */
interface BackPressedListener {
    fun onBackPressed(): Boolean
}

/** A [Coordinator] that handles a permission result when none of its children does. */
interface PermissionListener {
    fun onRequestPermissionsResult(permission: Permission): Boolean
}

enum class PermissionState { GRANTED, DENIED }

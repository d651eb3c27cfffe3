package com.lanmezo.libraries.archi.coordinator

/**
 * Handles all data necessary to pass permission request results back to the Coordinator tree.
 */
data class Permission(val requestCode: Int, val state: PermissionState)
